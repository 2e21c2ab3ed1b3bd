/*
 * Empty view and listener roles for the main knowledge screen.
 */
package com.sellatec.knowledge.main;

interface MainContract {
    interface UserView {

    }
    interface UserActionsListener {

    }
}
