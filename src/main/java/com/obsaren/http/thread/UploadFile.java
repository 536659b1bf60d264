/*
 * Sends a blocking multipart POST with text fields and files and returns the response body. The
 * address goes through HttpManager.url, so the same server setting applies. Both maps must be
 * non-null; an empty map simply adds no parts.
 */
package com.obsaren.http.thread;

import com.obsaren.http.HttpManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件(multipart/form-data)，在子线程里调用
 */
public class UploadFile {

	/**
	 * @param url 上传地址
	 * @param params 文件以外的参数，每个一个文本段
	 * @param files 文件，每个一个文件段，段名和文件名都是它的key
	 * @return 服务器返回的字符串
	 */
	public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", "UTF-8");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Each value becomes a text/plain part encoded as UTF-8.
			builder.addTextBody(entry.getKey(), entry.getValue(), text);
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			// The key is both the part name and the file name sent: key head.jpg uploads any file
			// under the name head.jpg, and the file's name on disk is not sent.
			builder.addBinaryBody(entry.getKey(), entry.getValue(), ContentType.DEFAULT_BINARY, entry.getKey());
		}
		HttpPost post = new HttpPost(HttpManager.url(url));
		post.setEntity(builder.build());

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpResponse httpResponse = httpClient.execute(post);
		// The body is returned whatever the status code, so an error page comes back as an
		// ordinary string; connection failures and timeouts throw IOException instead.
		return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
	}
}
