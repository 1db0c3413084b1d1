/*
 * Runs commands as root by starting a su process, writing the commands and then "exit 0" to its
 * standard input, and collecting stdout, stderr and the exit code into a CommandResult. Both
 * runWaitFor overloads drain the two output streams and then wait for the process. shellUsable
 * probes root once with "id" and caches the answer in a static field shared by all instances.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.util;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.util.IOUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.List;

public class RootShell extends Shell {
	private static final String SHELL_SU = "su";
	private static Boolean isRooted = null;
	
	public Process run(String cmd) {
		Process process = null;
		DataOutputStream toProcess = null;
		try {
			process = Runtime.getRuntime().exec(SHELL_SU);
			toProcess = new DataOutputStream(process.getOutputStream());
			toProcess.writeBytes(cmd + "\n");
			toProcess.writeBytes("exit 0\n");
			toProcess.flush();
		} catch (Exception e) {
			// Any failure starting su or writing to it yields null, which runWaitFor turns into a
			// result whose exit, stdout and stderr are all null.
			return null;
		} finally {
			IOUtil.close(toProcess);
		}
		return process;
	}
	
	public Process run(List<String> cmds) {
		Process process = null;
		DataOutputStream toProcess = null;
		try {
			process = Runtime.getRuntime().exec(SHELL_SU);
			toProcess = new DataOutputStream(process.getOutputStream());
			for(String cmd:cmds){
				toProcess.writeBytes(cmd + "\n");
			}
			toProcess.writeBytes("exit 0\n");
			toProcess.flush();
		} catch (Exception e) {
			return null;
		} finally {
			IOUtil.close(toProcess);
		}
		return process;
	}
	
	/**
	 * Joins lines with "\n" and adds no trailing newline; returns null when the stream yields no
	 * line, and on a read error keeps the lines read before it.
	 */
	private String getStreamLines(InputStream stream) {
		String out = null;
		StringBuffer buffer = null;
		DataInputStream dis = new DataInputStream(stream);

		try {
			String line = dis.readLine();
			if (line != null) {
				buffer = new StringBuffer(line);
				while ((line = dis.readLine()) != null)
					buffer.append("\n").append(line);
			}
			dis.close();
		} catch (Exception ex) {
		}
		if (buffer != null) {
			out = buffer.toString();
		}

		return out;
	}

	@Override
	public CommandResult runWaitFor(Context context, List<String> cmds){
		Process process = run(cmds);
		String stdout = null;
		String stderr = null;
		Integer exit = null;

		if (process != null) {
			try {
				final InputStream errStream = process.getErrorStream();
				final String[] errLines = new String[1];
				// stderr is drained on its own thread while this thread drains stdout, so neither
				// pipe can fill and stall the process; join ensures errLines[0] is set before it
				// is read.
				Thread errReader = new Thread() {
					public void run() {
						errLines[0] = getStreamLines(errStream);
					}
				};
				errReader.start();
				stdout = getStreamLines(process.getInputStream());
				errReader.join();
				stderr = errLines[0];
				exit = process.waitFor();
				process.destroy();
			} catch (InterruptedException e) {
			}
		}
		return new CommandResult(exit, stdout, stderr);
	}
	
	@Override
	public boolean shellUsable(Context context) {
		if (isRooted == null) {
			CommandResult cr = runWaitFor(context, "id");
			// Decided on the first call and reused for the rest of the process, even by other
			// instances.
			isRooted = cr.success();
		}
		return isRooted;
	}
	
	@Override
	public CommandResult runWaitFor(Context context, String commandline) {
		Process process = run(commandline);
		String stdout = null;
		String stderr = null;
		Integer exit = null;

		if (process != null) {
			try {
				final InputStream errStream = process.getErrorStream();
				final String[] errLines = new String[1];
				Thread errReader = new Thread() {
					public void run() {
						errLines[0] = getStreamLines(errStream);
					}
				};
				errReader.start();
				stdout = getStreamLines(process.getInputStream());
				errReader.join();
				stderr = errLines[0];
				exit = process.waitFor();
				process.destroy();
			} catch (InterruptedException e) {
			}
		}
		return new CommandResult(exit, stdout, stderr);
	}
}
