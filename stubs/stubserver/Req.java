// Stand-in for the app's backend: one request to stubserver.BackendServer (its params, uploaded files and host),
// and the envelope helper {"result","message","datas"} that every answer of the backend contract comes in.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
	/** Server paths in handed-out values: at the start, after a comma or an HTML attribute's quote. */
	private static final Pattern LOCAL = Pattern.compile("(^|,|=\")/(Images|Files|Api)/");

	final String host;
	final Map<String, String> params = new LinkedHashMap<String, String>();
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	String contentType = "application/json; charset=utf-8";

	Req(String host) {
		this.host = host;
	}

	/** A param from the query or the body; "" when absent. */
	String p(String key) {
		String v = params.get(key);
		return v == null ? "" : v.trim();
	}

	/** Absolute URL of a server path, naming the host the request came to. */
	String url(String path) {
		return "http://" + host + path;
	}

	/** A deep copy of a value in which server paths became absolute URLs. */
	Object local(Object v) throws Exception {
		if (v instanceof Collection) {
			v = new JSONArray((Collection<?>) v);
		}
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v, c = new JSONObject();
			for (Iterator<String> it = o.keys(); it.hasNext(); ) {
				String k = it.next();
				c.put(k, local(o.get(k)));
			}
			return c;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v, c = new JSONArray();
			for (int i = 0; i < a.length(); i++) {
				c.put(local(a.get(i)));
			}
			return c;
		}
		if (v instanceof String) {
			return LOCAL.matcher((String) v).replaceAll("$1" + Matcher.quoteReplacement("http://" + host + "/") + "$2/");
		}
		return v;
	}

	/** HTML the app passes through URLDecoder.decode. */
	String urlenc(String html) throws Exception {
		return URLEncoder.encode((String) local(html), "UTF-8");
	}

	String ok(String message, Object datas) throws Exception {
		return envelope(true, message, datas);
	}

	String fail(String message) {
		try {
			return envelope(false, message, "");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	String envelope(boolean result, String message, Object datas) throws Exception {
		return new JSONObject().put("result", result).put("message", message).put("datas", local(datas)).toString();
	}
}
