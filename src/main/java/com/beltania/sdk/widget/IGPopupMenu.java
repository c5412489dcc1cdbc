package com.beltania.sdk.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

abstract class IGPopupMenu extends PopupWindow 
{
	protected Context 			mContext 			= null;
	protected View 				mMainView 			= null;
	protected WindowManager 	mWindowManager 		= null;
	protected FrameLayout 		mLayoutEmptySpace 	= null;
	
	
	public IGPopupMenu (Context context) 
	{
		super(context);
		mContext = context;
		
		setBackgroundDrawable(new BitmapDrawable());
		
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);		
	}
	
	@Override
	public void setContentView(View mainView)
	{
		mMainView = mainView;
		
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  

		mLayoutEmptySpace.setOnTouchListener(new View.OnTouchListener() {				
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				IGPopupMenu.this.dismiss();
				return false;
			}
		});
		
		super.setContentView(mMainView);
	}

	public boolean show(View anchor)
	{
		setTouchable(true);				
		setFocusable(true);
		setOutsideTouchable(true);
		
		onShow();

		setWidth(mWindowManager.getDefaultDisplay().getWidth());
		setHeight(mWindowManager.getDefaultDisplay().getHeight());

		showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);				
		
		onPostShow();
		
		return true;
	}
	
	
	abstract void onShow();

	abstract void onPostShow();
	
	@Override
	public void dismiss() 
	{
		super.dismiss();
	}
	
	public void invalidate()
	{
		if(super.isShowing())
		{
			super.update(mWindowManager.getDefaultDisplay().getWidth(), mWindowManager.getDefaultDisplay().getHeight());
		}
	}
}
