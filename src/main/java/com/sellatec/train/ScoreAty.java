/*
 * Shows the result of a finished assessment from the ScoreBean passed as the "score" extra.
 * fromIntent merges its wrong and right question numbers into one sorted list of GradeScoreBean
 * for the grid, and processBiz fills in the title, the score and the answer counts. fromIntent
 * must run before processBiz, which reads scorebean.
 */
package com.sellatec.train;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.ScoreAdapter;
import com.sellatec.bean.GradeScoreBean;
import com.sellatec.bean.ScoreBean;

import java.util.ArrayList;
import java.util.Collections;

public class ScoreAty extends BaseAty {

    private TextView button_score_finish;
    private TextView txt_score;
    private TextView txt_descri;

    private TextView txt_quest;
    private GridView gridview;

    private ScoreBean scorebean;
    private ArrayList<GradeScoreBean> list = new ArrayList<GradeScoreBean>();
    private ScoreAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        fromIntent();
        initView();
        processBiz();
        setListener();
    }
    
    
    private void fromIntent(){
    	if(getIntent().getExtras().get("score")!=null){
    		scorebean = (ScoreBean) getIntent().getExtras().get("score");
    		// Each entry must be a decimal integer string, or parseInt throws
    		// NumberFormatException. Wrong entries are added with false and right ones with true,
    		// and the combined list is then sorted by GradeScoreBean's own ordering.
    		for(String str:scorebean.wrong){
    			list.add(new GradeScoreBean(Integer.parseInt(str), false));
    		}
    		for(String str:scorebean.right){
    			list.add(new GradeScoreBean(Integer.parseInt(str), true));
    		}
    		Collections.sort(list);
    	}
    }

    @Override
    public void onClick(View v) {
        // Finishing with no_anim and search_out_from_right plays the exit animation instead of the
        // default transition.
        if (v.getId() == R.id.button_score_finish) {
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.search_out_from_right);
        }
    }

    @Override
    protected void initView() {
        button_score_finish = (TextView) findViewById(R.id.button_score_finish);
        txt_score = (TextView) findViewById(R.id.txt_score);
        txt_descri = (TextView) findViewById(R.id.txt_score_des);
        txt_quest = (TextView) findViewById(R.id.txt_quest);
        gridview = (GridView)findViewById(R.id.gridview);
    }

    @Override
    protected void processBiz() {
        txt_quest.setText(scorebean.examineTitle);
        // Html.fromHtml renders the font tag, so only the score and its unit are coloured.
        txt_score.setText(Html.fromHtml("得分:<font color=#FF5353>" + scorebean.score + "分</font>"));
        // The answered count is right plus wrong; with 8 right and 2 wrong, the text reads
        // 已答10题，答对8题.
        txt_descri.setText(Html.fromHtml("已答<font color=#7a998f>" + (scorebean.right.size() + scorebean.wrong.size()) +
            "</font>题，答对<font color=#FF5353>" + scorebean.right.size() + "</font>题"));
        adapter = new ScoreAdapter(this, list);
        gridview.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        button_score_finish.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ScoreAty");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ScoreAty");
        MobclickAgent.onPause(this);
    }
}
