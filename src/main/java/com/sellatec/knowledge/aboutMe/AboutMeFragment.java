/*
 * Profile screen that shows the stored user's name, account, province and region and offers
 * logout. The views are bound after inflation. Once the activity exists, the fragment creates its
 * presenter and fills the labels from shared preferences. A logout click asks the presenter to log
 * out, and a successful response marks login as needed, closes the host activity and opens the
 * login screen.
 */
package com.sellatec.knowledge.aboutMe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sellatec.knowledge.NewBaseFragment;
import com.sellatec.network.BaseResponse;
import com.sellatec.train.LoginAty;
import com.sellatec.train.R;
import com.sellatec.util.SharedTools;

public class AboutMeFragment extends NewBaseFragment implements AboutMeContract.UserView {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_province)
    TextView tvProvince;
    @BindView(R.id.tv_area)
    TextView tvArea;
    private AboutMeContract.ActionsListener mActionsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge_for_my, container,
                false);
        // Binding must happen here, because initView later reads these fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created before initView and initData so that a click can reach it, and
        // it keeps this fragment as its view.
        mActionsListener = new AboutMePresenter(this);

        initView();
        initData();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // A missing preference shows as the bare label, e.g. "姓名：".
        tvName.setText(String.format("姓名：%s", SharedTools.getString("nickname", "")));
        tvAccount.setText(String.format("账号：%s", SharedTools.getString("username", "")));
        tvProvince.setText(String.format("省分：%s", SharedTools.getString("province", "")));
        tvArea.setText(String.format("地区：%s", SharedTools.getString("region", "")));
    }

    @Override
    @OnClick({R.id.rl_logout_app})
    public void onClickedView(View view) {
        switch (view.getId()) {
            case R.id.rl_logout_app:
                mActionsListener.logout();
                break;
        }
    }

    @Override
    public void onSuccess(BaseResponse baseResponse) {
        // finish only schedules the close, so getContext is still available afterwards to open the
        // login screen.
        SharedTools.setBoolean("key_need_login", true);
        getActivity().finish();
        LoginAty.activityShow(getContext());
    }
}
