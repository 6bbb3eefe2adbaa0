/*
 * Lets the user draw an unlock pattern twice and saves it once both drawings match. The step field
 * drives updateView: STEP_1 clears any stored first attempt, STEP_2 asks for a repeat, STEP_3
 * shows a mismatch while keeping the first attempt, and STEP_4 writes the pattern to private
 * shared preferences and finishes with RESULT_OK. onPatternDetected is the only handler that moves
 * step on, and it rejects drawings with fewer than four cells. The "islock" extra only chooses the
 * header text and whether the cancel link shows.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 坑爹的点点点去做设置密码 
 *
 */
public class SetLockActivity extends Activity implements  LockPatternView.OnPatternListener, View.OnClickListener ,View.OnTouchListener{
	
	private static final String TAG = "SetLockActivity";
	
	private Button leftButton;
	private TextView mTitle;
	private Button rightButton;
	private TextView mCancelLock;
	private RelativeLayout mBack;

	/**
	 * Current stage of setup, one of STEP_1 to STEP_4; it is set only in onCreate and
	 * onPatternDetected, each time followed by updateView.
	 */
	private int step;

	private static final int STEP_1 = 1; // 第一次设置手势
	private static final int STEP_2 = 2;// 第二次设置手势
	private static final int STEP_3 = 3; // 确认密码错误
	private static final int STEP_4 = 4;// 确认密码正确

	private TextView title;
	private LockPatternView lockPatternView;
	/**
	 * First accepted drawing; null means there is no first attempt yet, which is how
	 * onPatternDetected tells a first drawing from a confirmation.
	 */
	private List<LockPatternView.Cell> choosePattern;
	/**
	 * Read from the "islock" extra, default 0: 1 shows the reset header and the cancel link, 2
	 * shows the reset header only, and any other value shows the plain gesture header.
	 */
	private int mIsLock;


	/**
	 * Set true only when the second drawing equals the first; STEP_4 saves only when it is true.
	 */
	private boolean confirm = false; // 确认密码标记

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);

		mBack = (RelativeLayout) findViewById(R.id.tv_back);
		title = (TextView) findViewById(R.id.tv_title);

		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(SetLockActivity.this);

		leftButton = (Button) findViewById(R.id.left_btn);
		rightButton = (Button) findViewById(R.id.right_btn);
		mCancelLock = (TextView) findViewById(R.id.cancel_lock);
		mTitle = (TextView) findViewById(R.id.title);
		mCancelLock.setOnClickListener(this);

		// updateView runs before the header branch below, so the header chosen from "islock" is
		// what stays on screen; STEP_1 does not touch the title.
		step = STEP_1;
		updateView();

		mIsLock = getIntent().getIntExtra("islock", 0);

		if (mIsLock == 1) {

			mTitle.setText(getResources().getString(R.string.user_safe_message_reset_gusture));
			mTitle.setVisibility(View.VISIBLE);
			mCancelLock.setVisibility(View.VISIBLE);

		} else if (mIsLock ==2) {
			mTitle.setText(getResources().getString(R.string.user_safe_message_reset_gusture));
		}else {
			mTitle.setText(getResources().getString(R.string.user_safe_message_gesture));
		}

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

    }


	private void updateView() {
		switch (step) {
		case STEP_1:
			choosePattern = null;
			confirm = false;
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;

		case STEP_2:
			mTitle.setText(getResources().getString(R.string.user_gusture_agin));
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;

		case STEP_3:
			mTitle.setTextColor(getResources().getColor(R.color.color_paint_error));
			mTitle.setText(getResources().getString(R.string.user_gusture_errorr));
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;

		case STEP_4:
			if (confirm) {
				lockPatternView.disableInput();
				


				SharedPreferences lockPreferences = getSharedPreferences("gusture_key", MODE_PRIVATE);
				// The same string serves as both file name and key; commit writes synchronously,
				// so the pattern is stored before the result is set and the screen closes.
				lockPreferences.edit().putString("gusture_key", LockPatternView.patternToString(choosePattern)).commit();
				

				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				Toast.makeText(SetLockActivity.this, getResources().getString(R.string.text_set_sucess),
						Toast.LENGTH_SHORT).show();
				SetLockActivity.this.finish();
			} else {
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				lockPatternView.enableInput();
			}
			break;
		}
	}

	public void onBackPressed() {
		// Reports RESULT_OK whether or not a pattern was saved.
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		}
	}

	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");

	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternDetected");

		// Example: a three-cell drawing fails this check. On the first attempt the wrong drawing
		// stays visible with the four-point hint; on a confirmation it is cleared at once and the
		// mismatch text is shown, while the stored first attempt is kept.
		if (pattern.size() < 4) {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			if (step!=STEP_1){
				mTitle.setText(getResources().getString(R.string.user_gusture_errorr));
				mTitle.setTextColor(getResources().getColor(R.color.color_paint_error));
				lockPatternView.clearPattern();
				lockPatternView.enableInput();
			}else{
				mTitle.setText(getResources().getString(R.string.text_lock_four_point));
				mTitle.setTextColor(getResources().getColor(R.color.color_paint_error));
			}



		} else {
			if (choosePattern == null) {
				// Copied into a new list so the stored attempt does not share the list object the
				// view passed in.
				choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
				step = STEP_2;
				updateView();
			} else {
				// List equality compares element by element in order, so the same cells drawn in
				// another order count as a mismatch.
				if (choosePattern.equals(pattern)) {
					confirm = true;
					step = STEP_4;
					updateView();
				} else {
					// choosePattern is kept after a mismatch, so each further drawing is compared
					// with the first one again rather than starting over.
					step = STEP_3;
					updateView();
					confirm = false;

				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			return true;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			return true;
		default:
			return true;
		}

	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
