/*
 * Starts a 一声吼 report on MoreHYHMapActivity, passing a "type" extra of "block", "warn", or
 * "custom" plus the entered text. Every launch uses request code 111. A RESULT_OK reply for that
 * code closes this screen too, so a finished report returns straight past it. The title bar's
 * right button opens MoreHYHListActivity instead.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lornera.wuliubaodriver.R;

public class MoreHYHMainActivity extends BaseActivity {
	private FrameLayout moreBtn;
	private ImageView btn_hyh_haodu, btn_hyh_haoxian, btn_hyh_other;
	private EditText edt_custom;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_hyh_more_main);
		btn_hyh_haodu = (ImageView) findViewById(R.id.btn_hyh_haodu);
		btn_hyh_haoxian = (ImageView) findViewById(R.id.btn_hyh_haoxian);
		btn_hyh_other = (ImageView) findViewById(R.id.btn_hyh_other);
		btn_hyh_haodu.setOnClickListener(this);
		btn_hyh_haoxian.setOnClickListener(this);
		btn_hyh_other.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("一声吼");
		moreBtn = (FrameLayout) findViewById(R.id.common_title_btn_right);
		((ImageView) findViewById(R.id.common_title_btn_right_iv))
				.setImageResource(R.mipmap.icon_more_2);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreHYHMainActivity.this,
						MoreHYHListActivity.class);
				startActivity(intent);
			}
		});
		moreBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_hyh_haodu:
			Intent itt = new Intent(this, MoreHYHMapActivity.class);
			itt.putExtra("type", "block");
			startActivityForResult(itt, 111);
			break;
		case R.id.btn_hyh_haoxian:
			Intent itt2 = new Intent(this, MoreHYHMapActivity.class);
			itt2.putExtra("type", "warn");
			startActivityForResult(itt2, 111);
			break;
		case R.id.btn_hyh_other:
			// A new EditText is built each time the dialog opens. It is kept in a field so the
			// positive-button listener can read it, and the length filter caps input at 15
			// characters.
			edt_custom = new EditText(this);
			edt_custom
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							15) });
			edt_custom.setHint("请输入自定义内容");
			currentDialog = new AlertDialog.Builder(this)
					.setTitle("请输入")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(edt_custom)
					.setPositiveButton("一声吼", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int which) {
							String inputStr = edt_custom.getText().toString()
									.trim();
							// The input is trimmed first, so whitespace-only text counts as empty.
							// The dialog still closes, and only a toast is shown, with nothing
							// launched.
							if("".equals(inputStr)){
								showToastShort("请输入一声吼内容");
							}else{
								Intent itt = new Intent(MoreHYHMainActivity.this,
										MoreHYHMapActivity.class);
								itt.putExtra("type", "custom");
								itt.putExtra("text", inputStr);
								startActivityForResult(itt, 111);
							}
						}
					}).setNegativeButton("取消", null).show();
			
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three launches share request code 111. RESULT_OK arrives only when the map screen
		// reports a completed submit, so this screen closes as well. A plain back press gives
		// another result and leaves it open.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
