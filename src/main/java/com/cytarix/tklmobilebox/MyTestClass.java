/*
 * Looks up the save directory, the phone storage path and size, and the SD card size through
 * SaveTools once, when it is constructed with a context.
 */
package com.cytarix.tklmobilebox;

import android.content.Context;

import com.cytarix.tklmobilebox.filedown.SaveTools;

import java.util.Timer;
import java.util.TimerTask;

public class MyTestClass {
	
	Context context;
	
	public MyTestClass(Context c) {
		this.context = c;
		testsdcard();
	}
	
	private void testsdcard() {	
		
		SaveTools.getSaveDir(context, SaveTools.TKLPATH);
		SaveTools.getPhonePath(context);
		SaveTools.getPhoneSize(context);
		SaveTools.getSdcardSize();
		
	}
	
	void testOpen(){
		Timer timers =new Timer();
		timers.schedule(new TimerTask()
		{
			
			@Override
			public void run()
			{
			}
		}, 2300);
	}
	

}
