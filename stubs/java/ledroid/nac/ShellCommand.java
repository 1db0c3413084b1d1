/*
 * Stand-in for the device maker's root-shell SDK (ledroid.nac.ShellCommand), which runs shell
 * commands as root through a system service of the maker's phones. No such service exists here,
 * so getNacShellCommandInstance answers null (no root shell); the other members are those the
 * camera's callers use, and queue commands without running them.
 */
package ledroid.nac;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class ShellCommand {

    public interface ShellCommandResponseEx {
        void onShellCommandResponse(int cmdId, String reply);

        void onShellCommandResponseStarted(int exeId);

        void onShellCommandResponseFinished(int exeId);
    }

    private final List<String> mCommands = new ArrayList<String>();
    private ShellCommandResponseEx mCallback;

    /** The maker's root service is absent on this host: no root shell. */
    public static ShellCommand getNacShellCommandInstance(Context context) {
        return null;
    }

    public void setResponseCallBack(ShellCommandResponseEx callback) {
        mCallback = callback;
    }

    public ShellCommand addCommand(String command) {
        mCommands.add(command);
        return this;
    }

    public ShellCommand exec() throws IOException {
        throw new IOException("no root shell");
    }

    public void waitResponse(long timeoutMillis) {
    }
}
