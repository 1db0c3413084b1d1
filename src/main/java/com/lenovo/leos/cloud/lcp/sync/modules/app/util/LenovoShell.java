/*
 * Runs shell commands through a root terminal obtained from a LedroidContext, and captures their
 * output through files rather than pipes. Each runWaitFor redirects output to a file under
 * external storage and queues a final command that writes a marker file. It then polls the marker
 * until its size settles, reads the output and deletes both files. The terminal is created lazily
 * by getShellCommand via tryRoot, so setLedroidContext must be called first.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.util;

import android.content.Context;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.common.sdcard.ExternalStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import ledroid.app.LedroidContext;
import ledroid.root.ShellCommand;
import ledroid.root.ShellTerminalController;

public class LenovoShell extends Shell{
	public static final String TAG = "LenovoShell";
	
	private ShellCommand shellCommand;
	private LedroidContext ledroidContext;
	
	@Override
	public CommandResult runWaitFor(Context cotnext, String command) throws IOException {
		CommandResult result = null;
		if(getShellCommand()!=null){
			// The name embeds the calling thread's id, so calls on different threads use different
			// files, while repeated calls on one thread reuse the same path.
			String outputFilePath = ExternalStorage.getStorageRootPath()+"/result"+Thread.currentThread().getId()+".txt";
			command = command + " > " + outputFilePath;
			// The marker is written only after the redirected command has run, so its presence
			// signals completion; it always holds 0, so the result code is always 0 whatever the
			// command returned.
			String finishCommand = "echo 0 > " + outputFilePath + ".exit";
			getShellCommand().addCommand(command).addCommand(finishCommand).exec();
			
			File resultFile = new File(outputFilePath);
			File resultCodeFile = new File(outputFilePath+".exit");
			waitUtilCommandComplete(resultCodeFile, 1000L);
			
			if(resultCodeFile.exists() && IOUtil.readText(new FileInputStream(resultCodeFile)).contains("0")){
				String resultMsg = IOUtil.readText(new FileInputStream(resultFile));
				resultCodeFile.delete();
				resultFile.delete();
				result = new CommandResult(0, resultMsg, null);
			}else{
				// Also reached when waiting stopped on an interrupt before the marker appeared.
				throw new IOException("read file error");
			}
		}
		return result;
	}
	
	@Override
	public CommandResult runWaitFor(Context context, List<String> commands) throws IOException{
		String outputFilePath = ExternalStorage.getStorageRootPath()+"/result"+Thread.currentThread().getId()+".txt";
		for(String command : commands){
			// ">>" collects each command's output in order into one file, where the single-command
			// form overwrites with ">".
			command = command + " >> " + outputFilePath;
			getShellCommand().addCommand(command);
		}
		String finishCommand = "echo 0 > " + outputFilePath + ".exit";
		getShellCommand().addCommand(finishCommand).exec();
		
		File resultFile = new File(outputFilePath);
		File resultCodeFile = new File(outputFilePath+".exit");
		waitUtilCommandComplete(resultCodeFile, 1000L);
		
		if(resultCodeFile.exists() && IOUtil.readText(new FileInputStream(resultCodeFile)).contains("0")){
			CommandResult result;
			String resultMsg = IOUtil.readText(new FileInputStream(resultFile));
			resultCodeFile.delete();
			resultFile.delete();
			result = new CommandResult(0, resultMsg, null);
			return result;
		}else{
			throw new IOException("read file error");
		}
	}
	
	@Override
	public boolean shellUsable(Context context) {
		return getShellCommand()!=null;
	}

	public ShellCommand getShellCommand() {
		// A failed attempt leaves the field null, so every later call retries.
		if (shellCommand == null) {
			tryRoot();
		}
		return shellCommand;
	}
	
	private void tryRoot() {
		try {
			if (ledroidContext != null && ledroidContext.hasRootPermission()) {
				ShellTerminalController sc = (ShellTerminalController) ledroidContext
						.getContext().getSystemService("ledroid_root");
				shellCommand = new ShellCommand(sc.getRootTransport());
			}
		} catch (Exception e) {
			// Failures such as the service lookup or cast are only logged, and shellCommand stays
			// null.
			Log.d(TAG, "使用ledroid-root得到command错误：" + e.getMessage());
		}
	}
	
	public void setLedroidContext(LedroidContext ledroidContext){
		this.ledroidContext = ledroidContext;
	}
	
	// Waits until the file exists and its size has stayed unchanged for maxCount polls
	private void waitUtilCommandComplete(File outputFile,long millisecond){
		long oldSize = 0L;
		long newSize = 0L;
		// With the 1000 ms both callers pass, each poll waits 100 ms, so waiting ends once ten
		// consecutive polls see the same size, about one second after the last change.
		int maxCount = 10;
		int currentCount = 0;
		long waitTime = millisecond/maxCount;
		while(true){
			if(outputFile.exists()){
				newSize = outputFile.length();
				if(oldSize == newSize){
					currentCount ++ ;
				}else{
					currentCount = 0;
				}
				if(currentCount == maxCount){
					break;
				}
				oldSize = newSize;
			}
			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag and stops waiting; the caller then checks whether
				// the marker exists.
				Thread.currentThread().interrupt();
				break;
			}
		}
	}
	
}
