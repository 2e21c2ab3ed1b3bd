/*
 * Holds the main view and a KnowledgeServiceImpl, both final and set once in the constructor; it
 * declares no actions of its own.
 */
package com.sellatec.knowledge.main;

import com.sellatec.knowledge.data.IKnowledgeService;
import com.sellatec.knowledge.data.KnowledgeServiceImpl;

public class MainPresenter implements MainContract.UserActionsListener {

    private final MainContract.UserView mUserView;
    private final IKnowledgeService mService;

    public MainPresenter(MainContract.UserView mUserView) {
        this.mUserView = mUserView;
        this.mService = new KnowledgeServiceImpl();
    }


}
