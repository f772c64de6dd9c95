/*
 * Records microphone audio to an AMR narrowband file and keeps the clip's details in an
 * AudioEntity, which callers read through getEntity. The constructor fixes the output path, start
 * configures and starts the recorder, and stop or cancel ends it. After stop the recorder is
 * released and set to null, so an instance records only once.
 */
package com.yc.children365.audio;

import android.media.MediaRecorder;

import com.yc.children365.CommConstant;
import com.yc.children365.common.model.AudioEntity;

import java.io.File;

public class AudioRecorder {

	private static int SAMPLE_RATE_IN_HZ = 8000;
	private MediaRecorder recorder = new MediaRecorder();
	private AudioEntity mAudio = new AudioEntity();
	
	public AudioRecorder(String plid,String sendType,String taUid){
		mAudio.setPlid(plid);
		mAudio.setSendType(sendType);
		mAudio.setTaUid(taUid);
		// The file name is local_ plus the current time in milliseconds plus .amr, placed under
		// the voice directory.
		mAudio.setPath(CommConstant.SYSTEM_FILE_DIRECTORY_VOICE+"local_"+System.currentTimeMillis()+".amr");
	}
	
	public void start() throws Exception{
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
		recorder.setOutputFile(mAudio.getPath());
		recorder.prepare();
		recorder.start();
	}
	
	public void stop() throws Exception{
		try {
			recorder.stop();
		} finally {
			recorder.release();
			recorder = null;
		}
	}
	
	public AudioEntity getEntity(){
		return mAudio;
	}
	
	/**
	 * The file is deleted first and the recorder is stopped afterwards; any exception from stop,
	 * including one from a recorder already nulled by an earlier stop, is only printed.
	 */
	public void cancel(){
		File file = new File(mAudio.getPath());
		if(file.exists()) file.delete();
		try {
			stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addLength(int length){
		mAudio.setLength(mAudio.getLength()+length);
	}
	
	public long getLength(){
		return mAudio.getLength();
	}
	
	public double getAmplitude(){
		// Returns 0 once stop has cleared the recorder.
		if(recorder!=null){
			return recorder.getMaxAmplitude();
		}
		return 0;
	}
}
