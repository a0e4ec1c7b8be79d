/*
 * Maps a Throwable from an RxJava error path to an error code and message and passes them to
 * showError, which subclasses must override. Only ApiException supplies its own code and message;
 * every other branch leaves both empty. JSON parse failures also pass the throwable's message to
 * FileLogger2.writeStringToFile, using the app's files-directory path.
 */
package draneria.api;

import android.util.MalformedJsonException;

import com.alibaba.fastjson.JSONException;
import com.torderix.draneria.TJMetroSdk;
import com.torderix.draneria.api.ApiException;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import draneria.io.FileLogger2;

public class ErrorConsumer<T extends Throwable> implements Consumer {
    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
        String errorMsg;
        String errorCode;
        // Stack traces are printed only when the SDK is in debug mode.
        if (TJMetroSdk.getInstance().isDebug()) {
            throwable.printStackTrace();
        }
        boolean logCrash = false;
        if (throwable instanceof ConnectException) {
            errorCode = "";
            errorMsg = "";

        } else if (throwable instanceof UnknownHostException) {

            errorCode = "";
            errorMsg = "";

        } else if (throwable instanceof SocketTimeoutException) {
            errorCode = "";
            errorMsg = "";

        } else if (throwable instanceof JSONException || throwable instanceof MalformedJsonException) {

            errorCode = "";
            errorMsg = "";
            logCrash = true;

        } else if (throwable instanceof SignatureException) {

            errorCode = "";
            errorMsg = "";


        } else if (throwable instanceof ApiException) {

            errorMsg = throwable.getMessage();
            errorCode = ((ApiException) throwable).getCode();

        } else {


            errorCode = "";
            errorMsg = "";

        }

        if (logCrash) {
            // Concatenating with "" turns the File into its path string, so filePath is never null
            // here; a null File would become the text "null".
            String filePath = TJMetroSdk.getInstance().getContext().getFilesDir() + "";

            String content = throwable.getMessage() + "\n\n";

            // A null or whitespace-only path means no target file
            boolean blank = true;
            // blank stays true for an empty or all-whitespace path, such as "  ", which leads to a
            // null destination file.
            if (filePath != null) {
                for (int i = 0; i < filePath.length(); i++) {
                    if (!Character.isWhitespace(filePath.charAt(i))) {
                        blank = false;
                        break;
                    }
                }
            }

            File destFile = blank ? null : new File(filePath);

            FileLogger2.writeStringToFile(destFile, content, true);
        }

        // Reached for every throwable, after any logging.
        showError(errorCode, errorMsg);

    }

    /**
     * throw null raises a NullPointerException, so an instance whose subclass does not override
     * this fails on every error.
     */
    public void showError(String errorCode, String errorMsg) {
        // Subclasses override this to handle the error
        throw null;
    }
}
