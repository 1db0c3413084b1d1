/*
 * Drives an offline speech recognizer through easrNativeJni to listen for fixed shutter phrases.
 * Init checks the license and loads model sections under a shared mutex. Start spawns a decoding
 * thread that starts the recorder. The recorder's SendData callback turns PCM bytes into shorts in
 * a shared data buffer, and the decoding thread drains it every 5 ms into ProcData. ProcData runs
 * voice-activity detection and decoding and reports endpoints; on a matched phrase it notifies the
 * listener and stops, and on a miss or recoverable error it starts a fresh round with Restart.
 * Exit marks the engine to be freed when the current decoding thread ends.
 */
package com.lenovo.scg.camera.voiceshutter;

import android.content.Context;
import android.media.AudioFormat;
import android.os.Environment;
import android.util.Log;

import com.baidu.speech.easr.easrNativeJni;
import com.lenovo.scg.camera.way.VoiceWay;
import com.lenovo.scg.common.utils.file.FileUtils;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VREngineWrapper {
  private static final String TAG = "VREngineWrapper";  
  private static final String TAG1 = "WrapperProc";
  private static VREngineRecorder mRecorder = null;
  /**
   * Passed to VADDetect and Decode as the end-of-speech flag; set when the VAD reports an end
   * point or Stop runs, cleared by Restart.
   */
  private static boolean mVadEnd = false;
  /**
   * Endpoint progress: 0 before the start point, 1 after onStartPoint, 2 after onEndPoint or a
   * matched phrase; Restart sets it back to 0.
   */
  private static int mVadFlag = 0;
  private static VREngineListener mListener = null;
  private static VREngineDataBuffer mDataBuffer = null;
  /**
   * Every native engine call here runs under this lock: Init, Restart, ProcData and the final
   * Free.
   */
  private static Object mMutex = new Object();
  /**
   * Set by Exit and read only when a decoding thread finishes, which then frees the engine.
   */
  private static boolean mExitFlag = false;
  private static volatile boolean mDecoding = false;
  
  private static final String licenseFilePath = VoiceWay.DB_PATH+"voice_license";
  private static byte[] appID = new byte[32];
  private static boolean debugKey = false;
  private static int counter = 0;
  
  public static int Init(Context context, String dbpath, String dbname) {
    synchronized (mMutex) {
      int ret = 0;
      // Frees any engine left from an earlier Init, so loading starts from scratch.
      easrNativeJni.Free();    
      
      // A negative license result is returned as is; every later failure returns -1.
      ret = easrNativeJni.VerifyLicense(context, "lenovo_scg", licenseFilePath, appID);
      Log.d(TAG, "authorize " + ret);
      if (ret < 0) {
        Log.d(TAG, "get license fail && return");
        return ret;
      }
      easrNativeJni.SetLogLevel(9-1);
      //init
      String basicModel_File = dbpath+dbname+":f_1";
      String hclg_File = dbpath+dbname+":f_3";
      String frameMark_File = dbpath+dbname+":f_4";
      String inputSymbol_File = dbpath+dbname+":f_5";
      String outputSymbol_File = dbpath+dbname+":f_6";          
      
      Log.d(TAG, "Init: dbPath + dbName = " + dbpath + dbname);
      boolean mAvailable = easrNativeJni.CheckMD5(dbpath + dbname);
      if (!mAvailable) {
        Log.d(TAG, "Init: easrNativeJni.CheckMD5(dbPath) not available && return");
        return -1;
      }
      
      //easrNativeJni.Initial()
      ret = easrNativeJni.Initial(inputSymbol_File, outputSymbol_File, hclg_File, frameMark_File, false);
      Log.d(TAG, "Initial " + ret);
      if(ret != 0) {
        return -1;
      }
      
      //easrNativeJni.ReadLM()
      String lm_File = dbpath+dbname+":f_a";
      ret = easrNativeJni.ReadLM(lm_File, "$zi_LM_LOOP", false);
      if(ret != 0) {
        return -1;
      }
      
      //easrNativeJni.ReadSlot()
      String slot_File = dbpath+dbname+":f_b";
      String clg_File = dbpath+dbname+":f_c";
      easrNativeJni.ReadSlot(slot_File);
      easrNativeJni.ReadSlotLink(clg_File);
      
      //easrNativeJni.BuildNet()
      ret = easrNativeJni.BuildNet(-1, basicModel_File);
      Log.d(TAG, "BuildNet " + ret);
      if(ret != 0) {
        return -1;
      }
      
      //easrNativeJni.InitialDecoder()
      ret = easrNativeJni.InitialDecoder(0, 0, 2000, 15000.0);
      Log.d(TAG, "InitialDecoder " + ret);
      if(ret != 0) {
        return -1;
      }
      
      // Recorder and buffer are created only after every load step succeeds; ret is 0 at this
      // point.
      mRecorder = new VREngineRecorder(AudioFormat.ENCODING_PCM_16BIT);
      mDataBuffer = new VREngineDataBuffer(64*1000);
      mExitFlag = false;
    
      return ret;
    }
  }
  
  public static void Exit() {
    Log.d(TAG, "Exit !");
    mExitFlag = true;
  }
  
  /**
   * Starts a fresh listening round: resets VAD and decoder, clears both endpoint flags and calls
   * onBegin. Callers hold mMutex, and in ProcData each call is followed by mDataBuffer.restart().
   */
  private static void Restart() {
    Log.d(TAG, "Restart ! tid:" + Thread.currentThread().getId());
    
    int ret;
    //easrNativeJni.ResetVAD()
    ret = easrNativeJni.ResetVAD(0);
    Log.d(TAG1, "ResetVAD " + ret);
    ret = easrNativeJni.InitialVAD(0, 2.5f, 0.4f);
    Log.d(TAG1, "InitialVAD " + ret);
    
    //easrNativeJni.ResetDecoder()
    ret = easrNativeJni.ResetDecoder(0);
    Log.d(TAG1, "ResetDecoder " + ret);
    ret = easrNativeJni.SetCurrNetTreeID(0, 0, 0);
    Log.d(TAG1, "SetCurrNetTreeID " + ret);
    
    mVadEnd = false;
    mVadFlag = 0;
    
    // Copied to a local so a concurrent Stop that nulls mListener cannot strike between the check
    // and the call.
    VREngineListener listener = mListener;
    if(listener != null) {
      listener.onBegin();
    }
  }

  /**
   * The class-level lock makes check-and-set atomic, so two Start calls cannot both launch a
   * decoding thread; the flag is cleared in that thread's finally block.
   */
  private static synchronized boolean claimDecoding() {
    if (mDecoding) {
      return false;
    }
    mDecoding = true;
    return true;
  }

  public static void Start(VREngineListener listener) {
    if (mRecorder == null) {
      mRecorder = new VREngineRecorder(AudioFormat.ENCODING_PCM_16BIT);
    }
    // A session starts only from IDLE with no decoding thread left. Calls made while the recorder
    // is starting, working or stopping, or while the last decoding thread runs, are ignored.
    if(mRecorder.getStatus() == VREngineRecorder.RecordStatus.IDLE && claimDecoding()) {
      Log.d(TAG, "Start !");
      mListener = listener;
      
      Thread mDecodingThread = new Thread() {
        @Override
        public void run() {  
          int ret = 0;
          short[] realBuffer = null;
          if(mDataBuffer == null) {
            mDataBuffer = new VREngineDataBuffer(64*1000);
          }
        
          mDataBuffer.reset();
          // start() sets STARTING before it returns, so the loop below does not see IDLE before
          // the recorder thread has run.
          mRecorder.start();
          
          try {
            // 1600 samples is 200 ms of audio at the recorder's 8000 Hz; each poll takes whatever
            // has accumulated, up to that many.
            realBuffer = new short[1600];
            int len;
            
            synchronized (mMutex) {
              Restart();
            }
            
            while(mRecorder.getStatus() != VREngineRecorder.RecordStatus.IDLE) {
              Thread.sleep(5);
              synchronized (mDataBuffer) {
                len = mDataBuffer.readShort(realBuffer, 1600);
              }
              
              if(len > 0) {
                synchronized(mMutex) {
                  ProcData(realBuffer, len);
                }                
              }
            }
            Log.d(TAG, "Exit from decoding thread tid:" + Thread.currentThread().getId());
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            // After Exit the engine is freed here, so Init must run again before decoding works;
            // Start recreates the recorder, and this thread recreates the buffer.
            if(mExitFlag) {
              synchronized (mMutex) {
                Log.d(TAG, "Free engine tid:" + Thread.currentThread().getId());
                ret = easrNativeJni.Free();
                Log.d(TAG, "Free "+ ret);
              }
              mRecorder = null;
              
              synchronized (mDataBuffer) {
                mDataBuffer.clear();
                mDataBuffer = null;
              }
            }
            mDecoding = false;
          }
        }
      };
      
      mDecodingThread.start();
    }
  }
  
  //this for debug. Save the voice data for debug.
  private static void saveProcDate4Debug(final short[] realBuffer, final int len) {
    new Thread() {
      @Override
      public void run() {
        super.run();
        String sd_dir = Environment.getExternalStorageDirectory().toString();
        String root_dir = sd_dir + "/voice_proc_data/";

        File dir = new File(root_dir);
        if(!dir.exists()) {
          dir.mkdirs();
        }

        String file_name = root_dir + "data_" + counter;
        File file = new File(file_name);
        Log.d(TAG, "saveProcDate4Debug: file name = " + file_name);
        if (file.exists()) {
          file.delete();
          Log.d(TAG, "saveProcDate4Debug: delete file: " + file_name + "  : exists");
        }
        FileUtils.writeFile(file_name, arrayConvert(realBuffer));
        counter++;
      }
    }.start();
  }

  /**
   * High byte first, so 0x1234 becomes 0x12, 0x34; null in gives null out.
   */
  private static byte[] arrayConvert(short[] src) {
    byte[] des;
    if (src == null) {
      des = null;
    } else {
      des = new byte[src.length * 2];
      for (int i = 0; i < src.length; i++) {
        short temp = src[i];
        des[i * 2 + 1] = (byte) (temp);
        des[i * 2] = (byte) (temp >> 8);
      }
    }
    return des;
  }

  /**
   * Acts only while the recorder is missing, starting or working, so calls during STOPPING or IDLE
   * do nothing. Clearing mListener silences all later callbacks. Setting mVadEnd passes
   * end-of-speech to the next VADDetect and Decode calls.
   */
  public static void Stop() {
    Log.d(TAG, "Stop()");
    if(mRecorder == null || mRecorder.getStatus() == VREngineRecorder.RecordStatus.STARTING || mRecorder.getStatus()==VREngineRecorder.RecordStatus.WORKING) {
      Log.d(TAG, "Stop !tid:" + Thread.currentThread().getId());
      mListener = null;
      if(mRecorder != null) {
        mRecorder.stop();
      }
      mVadEnd = true;
      mVadFlag = 0;
      Log.d(TAG, "stopImp " + mVadEnd);
    }
  }
  
  /**
   * Checks the decoded text for the fixed phrases in order, including the literal words cheese and
   * snap; variants with a space between characters report the unspaced form. The first match goes
   * to onResult and stops the session. With no listener, false is returned, which makes ProcData
   * restart.
   */
  private static boolean ProcResult(String str) {
    try {
      if (mListener != null) {
        if(str.contains("\u8304\u5b50") || str.contains("\u8304 \u5b50") || str.contains("\u8304 \u54af")) {
          mListener.onResult("\u8304\u5b50");
          Stop();
          return true;
        }
        if(str.contains("\u62cd\u7167") || str.contains("\u62cd \u7167")) {
          mListener.onResult("\u62cd\u7167");
          Stop();
          return true;
        }
        if(str.contains("cheese")) {
          mListener.onResult("cheese");
          Stop();
          return true;
        }
        if(str.contains("snap")) {
          mListener.onResult("snap");
          Stop();
          return true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return false; 
  }
  
  /**
   * Runs on the recorder thread and pairs bytes low byte first, so bytes 0x34, 0x12 give the
   * sample 0x1234; an odd final byte is dropped because readSize/2 rounds down.
   */
  protected static void SendData(byte[] audioDatabuffer, int readSize) {
    short[] tmpBuf = new short[readSize/2]; 
    
    for(int i = 0; i < readSize/2; ++i) {
      ByteBuffer buf = ByteBuffer.allocate(2);

      ((Buffer) buf).position(0);        
      buf.put(audioDatabuffer[i*2+1]);
      buf.put(audioDatabuffer[i*2+0]);
      ((Buffer) buf).position(0);
      tmpBuf[i] = buf.getShort();
    }
     
    synchronized (mDataBuffer) {
      mDataBuffer.writeShort(tmpBuf, readSize/2);
    }
  }
  
  /**
   * Runs on the decoding thread under mMutex; VAD error -4 restarts the round. From Decode, a
   * result above 0 reads the first sentence slot and 0 takes the immediate sentence; both either
   * stop on a match or restart. -3 and -2 go straight to the endpoint checks, -5 restarts, and any
   * other negative value goes to onError before the endpoint checks.
   */
  private static void ProcData(short[] realBuffer, int len) {
    int ret = 0;

    //easrNativeJni.VADDetect()
    ret = easrNativeJni.VADDetect(0, realBuffer, len, mVadEnd);
    Log.d(TAG1, "VADDetect " + ret);
    if(ret == -4) {
      //vad error 
      Restart();
      synchronized (mDataBuffer) {
        mDataBuffer.restart();
      }
      return;
    }
    
    //easrNativeJni.Decode()
    //real decode
    int[] dims = {3,1000}; 
    int expect = 3; 
    // Three 1000-byte sentence slots are offered to Decode, but only slot 0 is read.
    byte[][] sentenceT = new byte[dims[0]][dims[1]];
    ret = easrNativeJni.Decode(0, realBuffer, len, sentenceT, expect, mVadEnd);
    Log.d(TAG1, "Decode " + ret + ", VadEnd " + mVadEnd);
    
    {
      if(mVadEnd) {
        Log.d(TAG1, "VadEnd Decode " + ret);
      }
      if( (ret != -3) ) {
        if(ret > 0) {
          String str = new String(sentenceT[0]);
          Log.d(TAG1, "**** **** Decode Result " + str);
          
          if(ProcResult(str) == false) {
            Restart();
            synchronized (mDataBuffer) {
              mDataBuffer.restart();
            }
          } else {
            Stop();
            mVadFlag = 2;
          }
          return;
        } else if(ret == 0) {
          String str = easrNativeJni.GetImmeSentence(0);
          Log.d(TAG, "GetImmeSentence " + str);

          if(ProcResult(str) == false) {
            Restart();
            synchronized (mDataBuffer) {
              mDataBuffer.restart();
            }
          } else {
            Stop();
            mVadFlag = 2;
          }
          return;
        }
        
        if(ret != -2) {
          if(ret == -5) {
            //restart decoder.
            Restart();
            synchronized (mDataBuffer) {
              mDataBuffer.restart();
            }
            return;
          } else {
            VREngineListener listener = mListener;
            if(listener != null) {
              listener.onError(ret);
            }
          }
        }
      }
    }

    // A start point reports onStartPoint once, moving the flag from 0 to 1. A later end point sets
    // mVadEnd, and it reports onEndPoint only if the start was reported, moving the flag from 1 to
    // 2.
    if(easrNativeJni.GetVadSt(0) > 0) {
      if(easrNativeJni.GetVadEd(0) > 0) {
        //end-point
        Log.d(TAG1, "endOfSpeech " + ret);
        mVadEnd = true;
        if(mVadFlag == 1) {
          mVadFlag = 2;
          VREngineListener listener = mListener;
          if(listener != null) {
            listener.onEndPoint();
          }
        }
      } else {
        //start-point
        if(mVadFlag == 0) {
          mVadFlag = 1;
          VREngineListener listener = mListener;
          if(listener != null) {
            listener.onStartPoint();
          }
        }
      }
    }
  }
}
