// Stand-in for the Kernal plate-recognition SDK's RecogService. Only the mode flag callers set before
// opening MemoryCameraActivity is kept (true: recognise from the live camera); no engine runs.
package com.kernal.plateid;

public class RecogService {

    public static boolean recogModel;
}
