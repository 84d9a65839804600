package com.calrolin.android.start;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The browser behind the app's WebViews in ./run (Robolectric's loads nothing): it fetches each page the app loads or
 * posts from the stand-in server, with CookieManager's cookies, tells the WebViewClient, and keeps the page's text and
 * links and forms. A tapped link is followed; javascript:name.method('arg') calls the app's JavaScript interface; a form's
 * fields take typed text and its button sends it; goBack fetches the page shown before again. No JS engine.
 */
@Implements(WebView.class)
public class WebHost extends ShadowWebView {

	/** WebViews with a page asked for (WebViews live on the main thread). */
	private static final List<WebHost> pending = new ArrayList<WebHost>();
	private static final Pattern LINK = Pattern.compile("(?is)<a\\s[^>]*?href\\s*=\\s*([\"'])(.*?)\\1[^>]*>(.*?)</a>");
	private static final Pattern CALL = Pattern.compile("javascript:\\s*(\\w+)\\.(\\w+)\\(\\s*(?:'([^']*)')?\\s*\\);?");
	private static final Pattern FORM = Pattern.compile("(?is)<form\\b([^>]*)>(.*?)</form>");
	private static final Pattern FIELD = Pattern.compile("(?is)<input\\b([^>]*)>|<button\\b[^>]*>(.*?)</button>");
	private static final Pattern DOMAIN = Pattern.compile("(?i);\\s*domain\\s*=\\s*\\.?([^;\\s]+)");
	private static final Pattern ATTR = Pattern.compile("(?is)\\b(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	@RealObject
	private WebView view;
	private String want;
	private byte[] post;
	private String url;
	/** The pages shown, oldest first: goBack shows the one before the last again. */
	private final List<String> history = new ArrayList<String>();
	private String text = "";
	private final Map<String, String> links = new LinkedHashMap<String, String>();
	/** The page's forms' fields by name, and their buttons by text: each maps to its form's action, method and values. */
	private final Map<String, Form> fields = new LinkedHashMap<String, Form>(), buttons = new LinkedHashMap<String, Form>();

	private static final class Form {
		String action, method;
		final Map<String, String> values = new LinkedHashMap<String, String>();
	}

	/** loadUrl(String) comes here too. */
	@Implementation
	protected void loadUrl(String u, Map<String, String> headers) {
		super.loadUrl(u, headers);
		want(u, null);
	}

	@Implementation
	protected void postUrl(String u, byte[] data) {
		want(u, data);
	}

	private void want(String u, byte[] data) {
		if (u != null && u.startsWith("http")) {
			want = u;
			post = data;
			if (!pending.contains(this)) {
				pending.add(this);
			}
		}
	}

	/** Loads the pages asked for since the last call; true if there were any. */
	static boolean poll() {
		List<WebHost> now = new ArrayList<WebHost>(pending);
		pending.clear();
		for (WebHost h : now) {
			h.load();
		}
		return !now.isEmpty();
	}

	private WebViewClient client() {
		return getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
	}

	private void load() {
		String u = want;
		byte[] data = post;
		WebViewClient c = client();
		c.onPageStarted(view, u, null);
		try {
			for (int n = 0;; n++) {
				HttpURLConnection con = (HttpURLConnection) new URL(u).openConnection();
				con.setInstanceFollowRedirects(false);
				String cookie = CookieManager.getInstance().getCookie(u);
				if (cookie != null) {
					con.setRequestProperty("Cookie", cookie);
				}
				if (data != null) {
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream o = con.getOutputStream()) {
						o.write(data);
					}
				}
				int code = con.getResponseCode();
				for (Map.Entry<String, List<String>> h : con.getHeaderFields().entrySet()) {
					for (int i = 0; "Set-Cookie".equalsIgnoreCase(h.getKey()) && i < h.getValue().size(); i++) {
						// Kept for its domain, as a browser does (CookieManager keeps one cookie of a name per host it is set for).
						String header = h.getValue().get(i);
						Matcher d = DOMAIN.matcher(header);
						String site = d.find() ? "http://" + d.group(1) : u;
						HttpCookie set = HttpCookie.parse(header).get(0);
						if (!set.hasExpired()) {
							CookieManager.getInstance().setCookie(site, header);
						} else {
							// A device removes a cookie set with Max-Age=0 or a past Expires; Robolectric's CookieManager keeps it.
							String host = new URL(site).getHost();
							ReflectionHelpers.<List<?>>getField(CookieManager.getInstance(), "store").removeIf(k ->
									set.getName().equals(ReflectionHelpers.getField(k, "mName")) && host.equals(ReflectionHelpers.getField(k, "mHostname")));
						}
					}
				}
				String loc = con.getHeaderField("Location");
				if (code / 100 == 3 && loc != null && n < 10) {
					u = resolve(u, loc);
					data = null;
					if (c.shouldOverrideUrlLoading(view, u) || !u.startsWith("http")) {
						return;
					}
					c.onPageStarted(view, u, null);
					continue;
				}
				InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
				show(u, in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
				break;
			}
		} catch (IOException | IllegalArgumentException e) {
			show(u, "(" + e + ")");
			c.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), u);
		}
		c.onPageFinished(view, u);
	}

	@Implementation
	protected boolean canGoBack() {
		return history.size() > 1;
	}

	@Implementation
	protected void goBack() {
		if (canGoBack()) {
			history.remove(history.size() - 1);
			want(history.remove(history.size() - 1), null);
		}
	}

	private void show(String u, String html) {
		url = u;
		history.add(u);
		links.clear();
		fields.clear();
		buttons.clear();
		Matcher f = FORM.matcher(html);
		StringBuffer forms = new StringBuffer();
		while (f.find()) {
			Form form = new Form();
			Map<String, String> a = attrs(f.group(1));
			form.action = a.getOrDefault("action", "");
			form.method = a.getOrDefault("method", "get");
			Matcher i = FIELD.matcher(f.group(2));
			StringBuffer b = new StringBuffer();
			while (i.find()) {
				Map<String, String> in = i.group(1) == null ? new LinkedHashMap<String, String>() : attrs(i.group(1));
				String show;
				if (i.group(2) != null || "submit".equalsIgnoreCase(in.get("type"))) {
					String t = i.group(2) != null ? strip(i.group(2)) : in.getOrDefault("value", "Submit");
					buttons.put(t, form);
					show = " [" + t + "] ";
				} else if (in.containsKey("name")) {
					form.values.put(in.get("name"), in.getOrDefault("value", ""));
					fields.put(in.get("name"), form);
					show = "hidden".equalsIgnoreCase(in.get("type")) ? "" : " \u0000" + in.get("name") + "\u0000 ";
				} else {
					show = "";
				}
				i.appendReplacement(b, Matcher.quoteReplacement(show));
			}
			i.appendTail(b);
			f.appendReplacement(forms, Matcher.quoteReplacement(b.toString() + "<br>"));
		}
		f.appendTail(forms);
		html = forms.toString();
		Matcher m = LINK.matcher(html);
		StringBuffer b = new StringBuffer();
		while (m.find()) {
			String t = strip(m.group(3));
			links.put(t, m.group(2).replace("&amp;", "&"));
			m.appendReplacement(b, Matcher.quoteReplacement(" [" + t + "] "));
		}
		m.appendTail(b);
		text = strip(b.toString());
	}

	private static String strip(String h) {
		h = h.replaceAll("(?is)<(script|style|head)\\b.*?</\\1>", " ")
				.replaceAll("(?i)<br\\s*/?>|</(p|div|li|tr|h\\d|form|table)>", "\n").replaceAll("<[^>]*>", " ")
				.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
		return h.replaceAll("[ \\t\\x0B\\f\\r]+", " ").replaceAll(" *\\n\\s*", "\n").trim();
	}

	private static Map<String, String> attrs(String tag) {
		Map<String, String> a = new LinkedHashMap<String, String>();
		for (Matcher m = ATTR.matcher(tag); m.find();) {
			a.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4));
		}
		return a;
	}

	/** The page's text in the WebView, links and buttons in brackets, form fields in braces. */
	static String text(WebView v) {
		WebHost h = Shadow.extract(v);
		String t = h.text;
		for (Map.Entry<String, Form> f : h.fields.entrySet()) {
			t = t.replace("\u0000" + f.getKey() + "\u0000", "{" + f.getKey() + ": " + f.getValue().values.get(f.getKey()) + "}");
		}
		return h.url == null ? "(web page: none)" : "(web page " + h.url + ")\n" + t;
	}

	/** Following the link, or sending the form of the button, of that text in the WebView's page; null if none. */
	static Runnable link(WebView v, String t) {
		WebHost h = Shadow.extract(v);
		String href = h.links.get(t);
		Form form = h.buttons.get(t);
		return href != null ? () -> h.follow(href) : form == null ? null : () -> h.submit(form);
	}

	/** Typing the text into the page's form field of that name; null if none. */
	static Runnable field(WebView v, String name, String text) {
		WebHost h = Shadow.extract(v);
		Form form = h.fields.get(name);
		return form == null ? null : () -> form.values.put(name, text);
	}

	private void submit(Form form) {
		StringBuilder q = new StringBuilder();
		for (Map.Entry<String, String> e : form.values.entrySet()) {
			q.append(q.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		String u = form.action.isEmpty() ? url : resolve(url, form.action);
		if ("post".equalsIgnoreCase(form.method)) {
			want(u, q.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			want(u.replaceFirst("\\?.*", "") + "?" + q, null);
		}
	}

	private void follow(String href) {
		Matcher m = CALL.matcher(href.trim());
		if (m.matches()) {
			call(m.group(1), m.group(2), m.group(3));
			return;
		}
		String u = resolve(url, href);
		if (!client().shouldOverrideUrlLoading(view, u)) {
			want(u, null);
		}
	}

	/** The reference resolved as a browser does: URI.resolve would drop the last segment of the base for a query alone. */
	private static String resolve(String base, String ref) {
		return ref.startsWith("?") ? base.replaceFirst("[?#].*", "") + ref : URI.create(base).resolve(ref).toString();
	}

	private void call(String name, String method, String arg) {
		Object o = getJavascriptInterface(name);
		System.out.println("js: " + name + "." + method + "(" + (arg == null ? "" : "'" + arg + "'") + ")");
		try {
			Method me = o.getClass().getMethod(method, arg == null ? new Class<?>[0] : new Class<?>[] { String.class });
			me.setAccessible(true);
			me.invoke(o, arg == null ? new Object[0] : new Object[] { arg });
		} catch (NullPointerException | NoSuchMethodException | IllegalAccessException e) {
			System.out.println("js error: no such method");
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}
}
