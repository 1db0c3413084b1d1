/*
 * Drives an IVCScene detector from GL preview frames and reports scene changes and QR code
 * positions. The constructor starts a thread that moves the shared init status from NONE to INIT
 * to LOADSHADER. allocateTextureIfRequested and onDraw then supply the preview texture and move
 * the status to BIND. After that, each onDraw refreshes the sensor data, runs detection and
 * encodes the result as a decimal-weighted flag, and SceneCallback fires only when that flag
 * changes. start and pause toggle running, hand the context to the scene, and switch an RGB sensor
 * through ShellCommand by writing a mode value and reading it back.
 */
package com.lenovo.scg.camera.smartengine;

import android.content.Context;
import android.util.Log;

import com.lenovo.scg.gallery3d.glrenderer.ExtTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

import java.io.IOException;

import ledroid.nac.ShellCommand;

public class SmartPluginIVC extends SmartPluginBase {
    private static final String TAG = "[smart_app]SmartPluginIVC";
    private IVCScene ivcScene = null;
	/**
	 * start passes this to the scene and enableRGBSensor needs it, so setContext has to come
	 * before start.
	 */
	Context mContext = null;
	/**
	 * Last flag reported; it starts at 0, so a first detection that yields 0 triggers no callback.
	 */
	private int nSceneFlag = 0;
    private SceneCallback mSceneCallback = null;
	private QRCodeCallback mQRCodeCallback = null;
    private long m_lNum = 0;
    /**
     * Four vertices of five floats each: x, y and z, then u and v. Positions span -1 to 1, and v
     * runs opposite to y, so y = -1 pairs with v = 1.
     */
    private final float[] afVertices = { -1f, -1f, 0f, 0f, 1f, 
            1f, -1f, 0f, 1f, 1f, 
            -1f, 1f, 0f, 0f, 0f, 
            1f, 1f, 0f, 1f, 0f }; 
    private boolean m_bRuning = false;
    /**
     * Refreshed on every detected frame, returned from onDraw and cleared by pause.
     */
    private QrCoordPosition[] mQrCoordPosition = null;
	/**
	 * -1 means no texture is waiting to be bound; the id is set by allocateTextureIfRequested and
	 * reset to -1 once pictureBind has used it.
	 */
	private int m_nTextureId = -1;
    /**
     * Static, so every instance shares it, and each constructor resets it to NONE.
     */
    private static int m_nInitStatus = SmartPluginIVC.STATUS_NONE;

	static final boolean is_DebugTime = false;
	
    /**
     * Ordered steps; switchStatus advances only from the predecessor each step names.
     */
    private static final int STATUS_NONE  = 0;
    private static final int STATUS_INIT  = 1;
    private static final int STATUS_LOADSHADER  = 2;
    private static final int STATUS_GET_TEXTURE_ID  = 3;
    private static final int STATUS_BIND  = 4;
	private static final int SKIP_FREQ = 3;

	/**
	 * Weights that place each detector in its own decimal digit while its flag stays below 10:
	 * motion in the units, light in the hundreds and landscape in the thousands. checkPreview adds
	 * no code or door term. For example, motion flag 1 plus light flag 2 gives 1 + 200 = 201.
	 */
	public static final int DEF_DETECT_FLAG_LIGHT	= 100;
	public static final int DEF_DETECT_FLAG_MOTION	= 1;
	public static final int DEF_DETECT_FLAG_CODE	= 10;
	public static final int DEF_DETECT_FLAG_DOOR	= 10000;
	public static final int DEF_DETECT_FLAG_LANDSCAPE	= 1000;

    public interface SceneCallback {
        void onSceneChange(int nNewScene);
    }

    public interface QRCodeCallback {
        void onQRCode(QrCoordPosition[] coordPosition);
    }
    public void SetSceneCallback(SceneCallback sceneCallback) {
		Log.d(TAG, "SetSceneCallback mSceneCallback="+sceneCallback);
        mSceneCallback = sceneCallback;
    }
    public void SetQRCodeCallback(QRCodeCallback qrcodeCallback) {
		Log.d(TAG, "SetSceneCallback mSceneCallback="+qrcodeCallback);
		mQRCodeCallback = qrcodeCallback;
    }
	
    /**
     * INIT and LOADSHADER run on a separate thread, so the caller does not wait for shader
     * loading; binding has to wait until LOADSHADER is reached.
     */
    SmartPluginIVC() {
        Log.d(TAG, "SmartPluginIVC");
		ivcScene = new IVCScene();
        m_nInitStatus = STATUS_NONE;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "thread run begin");
                switchStatus(STATUS_INIT);
                switchStatus(STATUS_LOADSHADER);
                Log.d(TAG, "thread run end");
            }
        });
        thread.start();
        Log.d(TAG, "SmartPluginIVC end");
    }
	
	void setContext(Context ct) {
        Log.d(TAG, "setContext");
		mContext = ct;

	}
	
    /**
     * Leaves m_nInitStatus as it is, so after start, onDraw detects again without binding the
     * texture again.
     */
    public void pause() {
        if (m_bRuning) {
            Log.d(TAG, "pause");
            m_bRuning = false;
			ivcScene.destory();
            mQrCoordPosition  =null;
            enableRGBSensor(false);
        }
    }

    public void start() {
        if (!m_bRuning) {
            Log.d(TAG, "start");
			if (mContext != null){
				Log.d(TAG, "start setContext");
				ivcScene.setContext(mContext);
			}
            m_bRuning = true;
			enableRGBSensor(true);
        }
    }
    
    /**
     * Returns null when paused or when the scene has no data; otherwise it returns two values,
     * logged as CCT and lux.
     */
    public int[] getCctLux() {
        int[] CctLux = null;
        if (!m_bRuning) {
            Log.e(TAG, "getLux error");
        } else {
            CctLux = ivcScene.getEnvLightData();
            if (null == CctLux) {
                Log.e(TAG, "getEnvLightData null error");
                CctLux = null;
            } else {
                Log.d(TAG, "getRgbCct:" + CctLux[0] + "getLux:" + CctLux[1]);
            }
        }
        return CctLux;
    }
    
    /**
     * Null when paused or when the scene returns null; otherwise it returns two values, logged as
     * ISO and shutter speed.
     */
    public int[] getISPInfo() {
        int[] nIsoSs = null;
        if (!m_bRuning) {
            Log.e(TAG, "getISPInfo  not m_bRuning");
        } else  {
            nIsoSs = ivcScene.getCameraSettings();
            if (null == nIsoSs) {
                Log.e(TAG, "getISPInfo null error");
                nIsoSs = null;
            } else {
                Log.d(TAG, "getISPInfo: iso:" + nIsoSs[0] +
                            ", shutter speed:" + nIsoSs[1]);
            }
        }
        return nIsoSs;
    }

    /**
     * Passes the data to the static IVCScene entry point, and only while running.
     */
    public void setISPData(byte[] abyData) {
        if (!m_bRuning) {
            Log.e(TAG, "setISPData not m_bRuning");
            return;
        }
        Log.d(TAG, "setISPData");
		IVCScene.setISPData(abyData);
    }
 
    /**
     * Without a SceneCallback no detection runs, so the QR callback does not fire either. Returns
     * the QR positions only once the status is BIND, and null otherwise.
     */
    public QrCoordPosition[] onDraw(GLCanvas glCanvas, int left, int top, int width, int height) {
        if (m_bRuning && mSceneCallback != null) {
			// A texture id that arrived before the init thread reached LOADSHADER was ignored by
			// GET_TEXTURE_ID; it stays pending, and this retry binds it on the first frame after
			// LOADSHADER.
			if (m_nTextureId > -1) {
				switchStatus(STATUS_BIND);
			}
			if (STATUS_BIND == m_nInitStatus) {
				Log.d(TAG, "onDraw begin");

                long startDetect = System.currentTimeMillis();
				// Sensor data and canvas bounds are refreshed before each detection pass.
				ivcScene.updateSensoryData();
				ivcScene.setCanvasSize(left, top, width, height);
				
				int retFlag = checkPreview();
				Log.d(TAG, "sceneTypeDetector retFlag ="+retFlag);
				if (nSceneFlag != retFlag && mSceneCallback != null) {
					mSceneCallback.onSceneChange(retFlag);
					nSceneFlag = retFlag;
				}
                long lNum = System.currentTimeMillis() - startDetect;
                Log.i("SmartIVC", "Detect time is: " + lNum);
				
				Log.d(TAG, "onDraw end retFlag="+retFlag +", mQrCoordPosition="+mQrCoordPosition);
				return mQrCoordPosition;
			}
        }
		return null;
    }

    /**
     * Builds the flag from the detected types. Light takes precedence over landscape. QR positions
     * are stored on every call, and the QR callback fires whenever the code flag is not -1. For
     * example, motion flag 1 with no light and landscape flag 2 gives 1 + 2000 = 2001.
     */
    private int checkPreview() {
        SceneType sceneType = ivcScene.sceneTypeDetector();
        Log.d(TAG, "checkPreview begin sceneType = "+sceneType);
        
        int iSceneFlags = 0; 
        if (sceneType.getMotion().isDetectedType()) {
        	iSceneFlags += sceneType.getMotion().getFlag()*DEF_DETECT_FLAG_MOTION;
		}
		mQrCoordPosition  = sceneType.getCode().getQrCoordPositions();
		if (mQRCodeCallback != null && -1 != sceneType.getCode().getFlag()) {
			mQRCodeCallback.onQRCode(mQrCoordPosition);
		}
		if (sceneType.getLight().isDetectedType()) {
        	iSceneFlags += sceneType.getLight().getFlag()*DEF_DETECT_FLAG_LIGHT;
		} else if(sceneType.getLandscape().isDetectedType()) {
			iSceneFlags += sceneType.getLandscape().getFlag()*DEF_DETECT_FLAG_LANDSCAPE;
		} 
        Log.d(TAG, "checkPreview end nSceneFlag = "+iSceneFlags);
		return iSceneFlags;
    }

    /**
     * Needs at least 16 floats and logs them as four lines of four consecutive elements.
     */
    public void printMatrix(float[] m) {
        Log.d(TAG, "devlog printMatrix begin length = " + m.length);
        for (int i = 0; i < 4; i++) {
            Log.d(TAG, "devlog printMatrix " 
                + m[i*4+0] + ", " + m[i*4+1] + ", " + m[i*4+2] + ", " + m[i*4+3]);
        }
        Log.d(TAG, "devlog printMatrix end ");
    }
    
    public void updateTransformMatrix(float[] mtx) {
        if (!m_bRuning) {
        } else {
        }
    }

    /**
     * Stores the id and then tries to bind. It binds at once from LOADSHADER, binds again from
     * BIND, and otherwise leaves the id pending for onDraw.
     */
    public void allocateTextureIfRequested(ExtTexture texture) {
        Log.d(TAG, "allocateTextureIfRequested begin");
        m_nTextureId = texture.getId();
        switchStatus(STATUS_GET_TEXTURE_ID);
		Log.d(TAG, "allocateTextureIfRequested end");
    }
	
    /**
     * A request for the current status is ignored, and each case acts only from its expected
     * predecessor. For example, LOADSHADER requested while the status is NONE does nothing.
     */
    public void switchStatus(int status) {
        if (m_nInitStatus != status) {
            Log.d(TAG, "switchStatus begin " + m_nInitStatus + "->"+status);
            switch (status) {
            case STATUS_INIT:
                if (m_nInitStatus == STATUS_NONE) {
                    // detection feature mask
                    ivcScene.enable(445);
					// The texture unit and vertices are set in INIT, and initShader runs only from
					// INIT, so they are always in place before the shader loads.
					ivcScene.setTextureUnitID(10);
					ivcScene.setPosUvVertices(afVertices);
											
					m_nInitStatus = STATUS_INIT;
                }
                break;
            case STATUS_LOADSHADER:
                if (m_nInitStatus == STATUS_INIT) { 
					ivcScene.initShader();								
                    m_nInitStatus = STATUS_LOADSHADER;
                } 
                break;
            case STATUS_GET_TEXTURE_ID:
				if (m_nInitStatus == STATUS_BIND || m_nInitStatus == STATUS_LOADSHADER) {
					ivcScene.pictureBind(m_nTextureId);
					// Clearing the pending id stops onDraw from retrying the bind on every frame.
					m_nTextureId = -1;
                    m_nInitStatus = STATUS_BIND;
				}
                break;
			case STATUS_BIND:
				if (m_nInitStatus == STATUS_LOADSHADER) {
					ivcScene.pictureBind(m_nTextureId);
					m_nTextureId = -1;
                    m_nInitStatus = STATUS_BIND;
				}
                break;
            default:
                break;
            }
            Log.d(TAG, "switchStatus end m_nInitStatus = " + m_nInitStatus);
        }
    }
	
    public boolean setPreviewSize(int nPreviewWidth, int nPreviewHeight) {
        Log.d(TAG, "setPreviewSize previewWidth = " + nPreviewWidth + ", previewHeight=" + nPreviewHeight);
    	boolean bRet = false;
    	if(null == ivcScene) {
	        Log.e(TAG, "setPreviewSize failure, ivcScene is null"); 
    	} else {
    		// The result comes straight from setPictureParameter.
    		bRet = ivcScene.setPictureParameter(nPreviewWidth, nPreviewHeight);
    	}
        return bRet;
    }

 	public void enableQRCodeDetection(boolean bEnable) {
        Log.d(TAG, "enableQRCodeDetection bEnable = " + bEnable);
        // QR code detection feature bits
        if (bEnable) {
        	ivcScene.enable(160);
        } else {
        	ivcScene.disable(160);
        }
	}

    /**
     * Set only from the shell reply, not from the request. If the read-back does not start with
     * the expected marker string, it becomes false.
     */
    private boolean m_bRGBSensorEnable = false;
    /**
     * Skipped when the tracked state already matches, when there is no context, or when no
     * ShellCommand instance is available. It writes the mode file and then reads it back, so the
     * reply to the read sets the flag. An IOException is printed and leaves the flag unchanged.
     */
    private void enableRGBSensor(boolean bEnable) {
        Log.d(TAG, "enableRGBSensor, enable = " + bEnable);
        if(m_bRGBSensorEnable == bEnable) {
            Log.e(TAG, "enableRGBSensor ignore set!");
        } else if (mContext == null) {
            Log.e(TAG, "enableRGBSensor error: mContext is null!");
        } else {
            ShellCommand nac = ShellCommand.getNacShellCommandInstance(mContext);
            if(nac == null) {
                Log.e(TAG, "enableRGBSensor error: getNacShellCommandInstance is null!");
            } else {
                Log.d(TAG, "enableRGBSensor getNacShellCommandInstance ok");
                nac.setResponseCallBack(new ShellCommand.ShellCommandResponseEx() {
                	private static final String RGBSENSOR_ENABLE  = "green.red.blue";
					
                    @Override
                    public void onShellCommandResponse(final int cmdId, final String reply) {
                        Log.d(TAG, "enableRGBSensor onShellCommandResponse cmdId=" + cmdId + ", reply:" + reply);
                        if(reply != null) {
                            // A null reply leaves the flag unchanged; any other reply sets it from
                            // the prefix test.
                            m_bRGBSensorEnable = reply.startsWith(RGBSENSOR_ENABLE);
                            Log.d(TAG, "enableRGBSensor onShellCommandResponse m_bRGBSensorEnable = " + m_bRGBSensorEnable);
                        }
                    }

                    @Override
                    public void onShellCommandResponseStarted(int exe_id) {
                        Log.d(TAG, "enableRGBSensor onShellCommandResponseStarted exeId=" + exe_id);
                    }

                    @Override
                    public void onShellCommandResponseFinished(int exe_id) {
                        Log.d(TAG, "enableRGBSensor onShellCommandResponseFinished exeId=" + exe_id);
                    }
                });
                try {
                    Log.d(TAG, "enableRGBSensor addCommand...");
                    if(bEnable) {
                        nac.addCommand("echo 5 > /sys/bus/i2c/devices/2-0044/mode")
                        .addCommand("cat /sys/bus/i2c/devices/2-0044/mode");
                    } else {
                        nac.addCommand("echo 0 > /sys/bus/i2c/devices/2-0044/mode")
                        .addCommand("cat /sys/bus/i2c/devices/2-0044/mode");
                    }
                    Log.d(TAG, "enableRGBSensor exec start...");
                    nac.exec().waitResponse(0L);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "enableRGBSensor end");
            }
        }
    }

}
