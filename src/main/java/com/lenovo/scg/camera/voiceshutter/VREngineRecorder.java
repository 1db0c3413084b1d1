/*
 * Records mono microphone audio at 8000 Hz on a background thread and passes each chunk read to
 * VREngineWrapper.SendData. start() sets a volatile working flag and status STARTING, then spawns
 * the thread. The thread moves status to WORKING once recording begins, and back to IDLE in its
 * finally block. stop() clears the flag so the read loop ends. A class-wide lock makes worker
 * threads of every instance run one after another, so a new recording waits until the previous
 * AudioRecord is released.
 */
package com.lenovo.scg.camera.voiceshutter;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class VREngineRecorder {
  private static final String TAG = "VREngineRecorder";  
  /**
   * Static, so worker threads from different instances queue on the same lock and never hold two
   * AudioRecord objects at once.
   */
  private static final Object mRecorderMutex = new Object();
  
  public enum RecordStatus {
    IDLE,
    STARTING, WORKING, STOPPING
  }
  
  /**
   * Volatile because stop() clears it on the caller's thread while the worker loop polls it on its
   * own thread.
   */
  private volatile boolean mWorking = false;
  private RecordStatus mStatus = RecordStatus.IDLE;
  private Object mStatusMutex = new Object();
  private int mSample = 8000;
  private int mAudioFormat = 0;
  
  protected void setStatus(RecordStatus s) {
    synchronized(mStatusMutex) {
      mStatus = s;
    }
  }
  
  public RecordStatus getStatus() {
    synchronized(mStatusMutex) {
      return mStatus;
    }
  }
  
  public boolean start() {
    if(mWorking) {
      return false;
    }
    
    Log.d(TAG, "start");
    mWorking = true;
    setStatus(RecordStatus.STARTING);
    
    Thread workThread = new Thread(mWorkRunnable);
    workThread.start();
    
    return true;
  }
  
  public VREngineRecorder(int format) {
      mAudioFormat = format;
  }
  
  public void stop() {
    if(mWorking) {
      Log.d(TAG, "stop");
      mWorking = false;
      setStatus(RecordStatus.STOPPING);
    }
  }
  
  private volatile Runnable mWorkRunnable= new Runnable() {
    
    @Override
    public void run() {
      synchronized (mRecorderMutex) {
        AudioRecord audioRecord = null;
        Log.d(TAG, "mWorkThread Started.");
        long startTime = System.currentTimeMillis();
        try {
          android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
          int bufferSize = AudioRecord.getMinBufferSize(mSample, AudioFormat.CHANNEL_IN_MONO, mAudioFormat);
         Log.d(TAG, "AudioRecord.getMinBufferSize " + bufferSize);
          
          Thread.sleep(10);
          audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 
              mSample, AudioFormat.CHANNEL_IN_MONO, mAudioFormat, bufferSize);
         
          Thread.sleep(10);
          audioRecord.startRecording();
          Log.d(TAG, "startRecording() cost " + (System.currentTimeMillis() - startTime));

          setStatus(RecordStatus.WORKING);
          byte[] audioDatabuffer = new byte[bufferSize];
          int readSize;
          boolean first = true;
          
          // The flag is checked only between reads, so stop() takes effect after the current read
          // returns, not immediately.
          while(mWorking) {
            readSize = audioRecord.read(audioDatabuffer, 0, audioDatabuffer.length);
            if(readSize > 0) {
              if(first) {
                first = false;
                Log.d(TAG, "onReadyForSpeech " + (System.currentTimeMillis() - startTime));
              }
              VREngineWrapper.SendData(audioDatabuffer, readSize);
            } else {
              Log.d(TAG, "record.read return " + readSize);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          Log.d(TAG, "WorkThread finished.");
          // Status returns to IDLE whether the loop ended normally or threw; VREngineWrapper's
          // decoding loop runs until it sees this.
          setStatus(RecordStatus.IDLE);
          if (audioRecord != null) {
            try {
              audioRecord.stop();
              audioRecord.release();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
  };
}
