/*
 * Declares three overloads of one request operation that build a DataBundle from a file path, a
 * content Uri, or a byte range, each given a job context and parameters.
 */
package com.lenovo.scg.drm;

import android.content.ContentResolver;
import android.net.Uri;

import com.lenovo.scg.util.ThreadPool;

public interface IMediaRequest {
    
    public MediatekFeature.DataBundle request(ThreadPool.JobContext jc, MediatekFeature.Params params, String filePath);
    public MediatekFeature.DataBundle request(ThreadPool.JobContext jc, MediatekFeature.Params params, ContentResolver cr, Uri uri);
    public MediatekFeature.DataBundle request(ThreadPool.JobContext jc, MediatekFeature.Params params, byte[] bytes, int offset, int length);

}
