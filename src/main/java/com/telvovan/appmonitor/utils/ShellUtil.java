/*
 * Starts a shell, writes the command and then exit to its input, and drains its output. Standard
 * output is read on the calling thread and standard error on a second thread, before the exit code
 * is read. Any exception gives a result of -1 with the exception text as errorMsg. A started
 * process is destroyed in every case.
 */
package com.telvovan.appmonitor.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Runs a shell command through "su" (as root) or "sh" and collects its exit status and output.
 */
public class ShellUtil {

    public static CommandResult execCmd(String command, boolean isRoot) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            // The trailing exit makes the shell end after the command, so both output streams
            // reach end of file and the reads below can finish.
            os.write((command + "\nexit\n").getBytes("UTF-8"));
            os.flush();
            os.close();
            final Process proc = process;
            FutureTask<String> errorTask = new FutureTask<String>(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return read(new BufferedReader(new InputStreamReader(proc.getErrorStream(), "UTF-8")));
                }
            });
            // Error output is read in parallel. Reading the streams one after the other could
            // stall if the process fills the buffer of the stream not being read.
            new Thread(errorTask).start();
            String successMsg = read(new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8")));
            // Blocks until the error reader finishes, which happens once the shell closes its
            // error stream.
            String errorMsg = errorTask.get();
            // waitFor comes after both streams are drained, so by then it only collects the exit
            // code.
            return new CommandResult(process.waitFor(), successMsg, errorMsg);
        } catch (Exception e) {
            return new CommandResult(-1, null, e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String read(BufferedReader reader) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines are joined with a newline and no trailing one, so empty output gives an empty
            // string.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
