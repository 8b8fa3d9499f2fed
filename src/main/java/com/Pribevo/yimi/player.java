/*
 * Records up to 30 seconds of portrait video with sound to a timestamped .3gp file under
 * /sdcard/yimi_player and returns its path to the caller. onCreate opens and unlocks the camera
 * for the MediaRecorder. The record button configures and starts the recorder and a one-second
 * tick runnable. The stop button, the 30th tick (through out) and the back key each stop any
 * running recording, cancel the ticks and release the camera. They then finish with result code 3,
 * whose "filename" extra is the file path once a recording has started, or "0" otherwise.
 * onDestroy releases the recorder and any camera still held.
 */
package com.Pribevo.yimi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class player extends Activity {
	private static final String TAG = "MainActivity";  
	private SurfaceView surfaceView; 
	private MediaRecorder mediaRecorder; 
	/**
	 * Set to null once released; onDestroy checks this so the camera is not released twice.
	 */
	public Camera c;	
	public Button player_stop,recordButton;	
	TextView textView1;
	/**
	 * Seconds counted by the tick runnable, shown in textView1 and compared with 30.
	 */
	private int recLen = 0;//倒计时变量
	String filename="";//录制的文件名
	Camera.Parameters parameters;
	/**
	 * Set to 1 only after mediaRecorder.start succeeds and never reset, so it marks that there is
	 * a file to return.
	 */
	int player_zt=0;//录制判断变量
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.play_start);
        mediaRecorder = new MediaRecorder();  //创建mediarecorder对象
        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1); 
        SurfaceHolder surfaceHolder = surfaceView.getHolder();         
        surfaceHolder.setFixedSize(1280, 720);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);       		 
		c = Camera.open();	
		parameters = c.getParameters();
		parameters.set("orientation", "portrait");
		c.setDisplayOrientation(90);//设置预览画面90度
		c.setParameters(parameters);
		// Camera.unlock must come before MediaRecorder.setCamera so the recorder can use this
		// camera.
		c.unlock();
        ButtonClickListener listener = new ButtonClickListener(); 
        recordButton = (Button) this.findViewById(R.id.record);
        //预览和录制暂停按钮
        player_stop=(Button)this.findViewById(R.id.player_stop);  
        textView1=(TextView)findViewById(R.id.textView1);
        recordButton.setOnClickListener(listener);
        player_stop.setOnClickListener(new OnClickListener(){
		public void onClick(View arg0) {
			// stop is called only after a successful start, which the record flag tracks; calling
			// it on an unstarted recorder would throw.
			if (record) {
				mediaRecorder.stop(); 
				record=false;
			}
			handler.removeCallbacks(runnable); // 录制未能开始时计时器也要停
			c.stopPreview();
			c.release();
			// Cleared so that onDestroy does not release the camera a second time.
			c=null;
			if(player_zt==1)
			{
			Intent data= new Intent ();
			// Uses the same directory and name that were set as the recorder's output file.
			data.putExtra("filename", "/sdcard/yimi_player/"+filename);//将录制的视频文件名传回
			setResult(3, data);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		    }
			else{
			Intent data= new Intent ();
			data.putExtra("filename", "0");//返回参数为0，未录制视频
			setResult(3, data);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		  }
		});
    }
  //计时器
    Handler handler = new Handler();  
     
    /**
     * Posted on a handler created on the main thread, so it runs there and may update the view and
     * call out. The first tick runs one second after the record click and shows 1. The thirtieth
     * tick, about 30 s later, calls out instead of rescheduling itself.
     */
    Runnable runnable = new Runnable() {  
     
        @Override   
        public void run() {   
            // handler自带方法实现定时器  
            recLen++;  
            textView1.setText(recLen+"");
            if(recLen==30)//录制30秒后，自行关闭录制
            {
            	handler.removeCallbacks(runnable);  
            	out();
            }
            else{
            handler.postDelayed(this, 1000);  
            }
        }   
    };
    @Override
    protected void onDestroy() { 
        mediaRecorder.release();
        // The camera is still held only when the activity is destroyed without going through the
        // stop button, the back key or out.
        if (c != null) {
        	c.release(); // 未经停止、返回或超时离开时释放相机
        	c = null;
        }
        super.onDestroy();
    } 
    /**
     * True only between a successful mediaRecorder.start and the matching stop.
     */
    private boolean record; 
    /**
     * The end-of-recording path taken by the thirtieth tick. It shows a notice and then follows
     * the same steps as the stop button.
     */
    public void out()
    {
    	Toast.makeText(this, "录制完毕！", Toast.LENGTH_LONG).show();
    	if (record) {
    		mediaRecorder.stop(); 
    		record=false;
    	}
    	handler.removeCallbacks(runnable); // 录制未能开始时计时器也要停
    	c.stopPreview();
		c.release();
		c=null;
		if(player_zt==1)
    	{
    	Intent data= new Intent ();
    	data.putExtra("filename", "/sdcard/yimi_player/"+filename);
    	setResult(3, data);
    	finish();
    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    	else{
    	Intent data= new Intent ();
    	data.putExtra("filename", "0");
    	setResult(3, data);
    	finish();
    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    	}
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		  if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			  if (record) {
			    		mediaRecorder.stop(); 
			    		record=false;
			    	}
			    	handler.removeCallbacks(runnable); // 录制未能开始时计时器也要停
 			  	c.stopPreview();
				c.release();
				c=null;
				if(player_zt==1)
				{
				Intent data= new Intent ();
				data.putExtra("filename", "/sdcard/yimi_player/"+filename);
				setResult(3, data);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				else{
				Intent data= new Intent ();
				data.putExtra("filename", "0");
				setResult(3, data);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
		  }
		  return false;
		 }
	private final class ButtonClickListener implements View.OnClickListener {  
        
        @SuppressLint("NewApi")
		public void onClick(View v) {                          
             // When external storage is not mounted, the click does nothing.
             if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))       
             { 
             	try {  
                      
                     switch (v.getId()) {   
                     case R.id.record:     
                    	 recordButton.setVisibility(View.GONE);
                    	 player_stop.setVisibility(View.VISIBLE);
                         // The tick starts before the recorder is prepared, so the catch below
                         // must cancel it if setup fails.
                         handler.postDelayed(runnable, 1000);  
                         // MediaRecorder needs this order: reset to the initial state, then camera
                         // and sources, then output format, then size, rate and encoders, then
                         // output file and preview surface, and finally prepare and start.
                         mediaRecorder.reset();
                         mediaRecorder.setCamera(c);
                         mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); 
                         mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); 
                         mediaRecorder.setOrientationHint(90);
                         mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP); 
                         //设置输出视频尺寸
                         mediaRecorder.setVideoSize(1280, 720);
                         mediaRecorder.setVideoFrameRate(1);                         
                         mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264); 
                         mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); 
                         File dirFirstFile =new File("/sdcard/yimi_player/");//如果文件夹不存在则会创建生成文件夹
    					 if(!dirFirstFile.exists()){
    						 dirFirstFile.mkdir();
    					 }
                         // A millisecond timestamp, so successive recordings get different names.
                         filename=System.currentTimeMillis()+".3gp";//以系统时间命名
                         File videoFile = new File("/sdcard/yimi_player/", filename);
                         mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
                         mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
                         mediaRecorder.prepare();//准备录制  
                         mediaRecorder.start();//开始录制 
                         record=true;
                         player_zt=1;                           
                         break;                           
                     } 
                 } catch (Exception e) { 
                     // record and player_zt remain unset here, so a later exit returns "0". The
                     // buttons are restored so the user can try again.
                     Log.e(TAG, e.toString());  
                     handler.removeCallbacks(runnable);
                     recordButton.setVisibility(View.VISIBLE);
                     player_stop.setVisibility(View.GONE);
                     Toast.makeText(player.this, "录制失败，请重试！", Toast.LENGTH_LONG).show();
                 }
             } 
        }  
    } 
}
