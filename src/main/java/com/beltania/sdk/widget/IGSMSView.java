package com.beltania.sdk.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beltania.common.util.Base64;
import com.beltania.common.util.Console;
import com.beltania.common.util.Res;
import com.beltania.sdk.R;
import com.beltania.sdk.model.IGSMSData;

import java.io.UnsupportedEncodingException;

public class IGSMSView extends FrameLayout {
	public interface Listener {
		public void onComplete(String channel , String encodedData);
	}

	private IGSMSData nData = null;
	private View nMainView = null;
	private Listener nListener = null;
	private BroadcastReceiver nSMSReceiver = null;
	private boolean listeningSMS = false;
	private String nChannel = "digi";
	
	private static final String SMS_RECEIVED  = "android.provider.Telephony.SMS_RECEIVED";
	
	public IGSMSView(Context context,View view , Listener listener,String channel) {
		super(context);
		addView(view);
		nChannel = channel;
		nMainView = view;
		nListener = listener;
		nSMSReceiver = new BroadcastReceiver() {		
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(SMS_RECEIVED)) {   
		        	Bundle extras = intent.getExtras(); 
		            if (extras != null){        
		            	Object[] myPDUs = (Object[]) extras.get("pdus");
		                SmsMessage[] messages = new SmsMessage[myPDUs.length];
		                if(myPDUs.length == 0) {
		                	return;
		                }
	                	StringBuilder sb = new StringBuilder();
		                for (int i = 0; i< myPDUs.length; i++){
		                    messages[i] = SmsMessage.createFromPdu((byte[])myPDUs[i]);
		                    sb.append(messages[i].getMessageBody());
		                }
	                	messages[0].getOriginatingAddress();		                
		                String message = sb.toString();
		                Console.d(message);
		                if(message.contains("serial code") && nListener != null) {		                	
		                	int image = nChannel.equals("digi") ? R.drawable.ig_sms_progress_bar_5 : R.drawable.ig_sms_maxis_progress_bar_5;
		                    ((TextView)nMainView.findViewById(R.id.ig_sms_processing_message)).setText(R.string.ig_sdk_sms_processing);
		                	((ImageView)nMainView.findViewById(R.id.ig_sms_progress_image)).setImageResource(image);
		                	nData.sno = message.substring(message.indexOf("code: ")+6,message.indexOf("code: ")+18);
		                	nData.pin = message.substring(message.indexOf(",PIN: ")+6,message.indexOf(",PIN: ")+18);
		                	Gson gson = new Gson();
		                	String data = gson.toJson(nData);
		                	nListener.onComplete(nChannel,Base64.encode(data.getBytes()));
		                }
		            }
		        }
			}
		};
		
		view.findViewById(R.id.ig_sms_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();				
			}
		});
		
		view.findViewById(R.id.ig_sms_btn_no).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		
		view.findViewById(R.id.ig_sms_btn_yes).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				nMainView.findViewById(R.id.ig_sms_button_container).setVisibility(View.GONE);
				nMainView.findViewById(R.id.ig_sms_charge_message).setVisibility(View.GONE);
				nMainView.findViewById(R.id.ig_sms_processing_message_container).setVisibility(View.VISIBLE);
				nMainView.findViewById(R.id.ig_sms_warning_message).setVisibility(View.VISIBLE);
				int image = nChannel.equals("digi") ? R.drawable.ig_sms_progress_bar_3 : R.drawable.ig_sms_maxis_progress_bar_3;
				((ImageView)nMainView.findViewById(R.id.ig_sms_progress_image)).setImageResource(image);				
				sendSMS();
			}
		});		
	}
	
	private void sendSMS() {
		new AsyncTask<Boolean, Boolean, Boolean>() {
			@Override
			protected void onPreExecute() {
				int textId = nChannel.equals("digi") ? R.string.ig_sdk_sms_sending : R.string.ig_sdk_sms_maxis_sending;
				String message = Res.getString(textId);
				((TextView)nMainView.findViewById(R.id.ig_sms_processing_message)).setText(message);
				IntentFilter intentFilter = new IntentFilter();
		        intentFilter.setPriority(Integer.MAX_VALUE);
		        intentFilter.addAction(SMS_RECEIVED);
		        getContext().registerReceiver(nSMSReceiver, intentFilter);
		        listeningSMS = true;
			}
			@Override
			protected Boolean doInBackground(Boolean... params) {
				try {
					Thread.sleep(1000);
					SmsManager sm = SmsManager.getDefault();
					sm.sendTextMessage(nData.target_to, null, nData.sms_text, null, null);
					return true;
				}catch(Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				if(result) {
					int textId = nChannel.equals("digi") ? R.string.ig_sdk_sms_waiting : R.string.ig_sdk_sms_maxis_waiting;
					String message = Res.getString(textId);					
					int image = nChannel.equals("digi") ? R.drawable.ig_sms_progress_bar_4 : R.drawable.ig_sms_maxis_progress_bar_4;
					((ImageView)nMainView.findViewById(R.id.ig_sms_progress_image)).setImageResource(image);
					((TextView)nMainView.findViewById(R.id.ig_sms_processing_message)).setText(message);
				} else {
					Toast.makeText(getContext(), "Send SMS Failed", Toast.LENGTH_LONG).show();
				}
			};
			
		}.execute();		
		
	}

	
	public void show(String encodedData) {
		nMainView.findViewById(R.id.ig_sms_button_container).setVisibility(View.VISIBLE);
		nMainView.findViewById(R.id.ig_sms_charge_message).setVisibility(View.VISIBLE);
		nMainView.findViewById(R.id.ig_sms_processing_message_container).setVisibility(View.GONE);
		nMainView.findViewById(R.id.ig_sms_warning_message).setVisibility(View.GONE);
		int image = nChannel.equals("digi") ? R.drawable.ig_sms_progress_bar_2 : R.drawable.ig_sms_maxis_progress_bar_2;
		((ImageView)nMainView.findViewById(R.id.ig_sms_progress_image)).setImageResource(image);
		try {
			String data = new String(Base64.decode(encodedData),"UTF-8");
			
			Gson gson = new Gson();
			nData = gson.fromJson(data,IGSMSData.class);
			int textId = nChannel.equals("digi") ? R.string.ig_sdk_sms_confirm : R.string.ig_sdk_sms_maxis_confirm;
			String message = Res.getString(textId);
			((TextView)nMainView.findViewById(R.id.ig_sms_charge_message)).setText(String.format(message, nData.amount));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		setVisibility(FrameLayout.VISIBLE);
	}
	
	public void hide() {
		setVisibility(FrameLayout.GONE);
		if(listeningSMS) {
			getContext().unregisterReceiver(nSMSReceiver);
			listeningSMS = false;
		}
	}
}
