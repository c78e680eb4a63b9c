/*
 * Dialog for entering a whole number. onCreate loads the layout, and initView wires the minus,
 * plus and cancel controls, then raises the soft keyboard for the number field after a 100 ms
 * delay. determine_btn gets no listener here. The public view fields stay null until onCreate has
 * run, which Dialog does on first show.
 */
package com.velvotia.wqgj.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velvotia.wqgj.activity.R;

import java.util.Timer;
import java.util.TimerTask;

public class NumberDialog extends Dialog {
	private LinearLayout dialog_minus;
	private LinearLayout dialog_plus;
	public EditText dialog_number;
	public Button determine_btn;
	public Button cancel_btn;

	public NumberDialog(Context context) {
		super(context);
		this.context = context;
	}

	public NumberDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_dialog);
		initView();

	}

	private void initView() {
		dialog_minus = (LinearLayout) this.findViewById(R.id.dialog_minus);
		dialog_plus = (LinearLayout) this.findViewById(R.id.dialog_plus);
		dialog_number = (EditText) this.findViewById(R.id.dialog_number);
		determine_btn = (Button) this.findViewById(R.id.determine_btn);
		cancel_btn = (Button) this.findViewById(R.id.cancel_btn);

		cancel_btn.setOnClickListener(clickListener);
		dialog_minus.setOnClickListener(clickListener);
		dialog_plus.setOnClickListener(clickListener);

		// Show the soft keyboard shortly after the dialog opens
		Timer timer = new Timer();
		// The task runs on the Timer's background thread, not the UI thread, 100 ms after
		// scheduling.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) dialog_number
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(dialog_number, 0);
			}
		}, 100);

	}

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_minus:
				// Empty or non-numeric text steps from 0.
				int num=0;
				try{num=Integer.valueOf(dialog_number.getText().toString());}catch(NumberFormatException e){}
				// The guard keeps the value at 0 or above, and text that fails to parse leaves the
				// field unchanged here.
				if(num>0){
					num--;
					dialog_number.setText(num+"");
					// setText puts the cursor at the start, so it is moved back to the end of the
					// new text.
					dialog_number.setSelection(dialog_number.getText().toString().length());
				}
				
				break;
				
			case R.id.dialog_plus:
				int num_2=0;
				// Text that fails to parse, including values beyond the int range, counts as 0, so
				// plus then writes 1; 2147483647 wraps to -2147483648.
				try{num_2=Integer.valueOf(dialog_number.getText().toString());}catch(NumberFormatException e){}
				
				num_2++;
				dialog_number.setText(num_2+"");
				dialog_number.setSelection(dialog_number.getText().toString().length());
				
				break;
				
			case R.id.cancel_btn:
				NumberDialog.this.cancel();
				break;
			}

		}
	};

	private Context context;
}
