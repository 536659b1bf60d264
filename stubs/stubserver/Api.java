// Stand-in for the app's backend: the endpoints of the backend contract, one dispatcher over the in-memory state
// (seeded from seed.json). Every answer is computed from that state and the request.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

class Api {
	private static final String[] ORDER_STATES = {"", "待付款", "待发货", "待收货", "待评价", "交易完成"};

	private final BackendServer server;
	final JSONObject db;
	private final Random random = new Random();
	private int seq = 10000;

	Api(BackendServer server, JSONObject db) {
		this.server = server;
		this.db = db;
	}

	/** The dispatcher: one case per path of the backend contract. */
	String handle(String path, Req r) throws Exception {
		switch (path) {
		// 1. Account
		case "/Account/Login": return login(r);
		case "/Account/SendRegisterSMSCode": // RegisterActivity shows the whole answer: the message alone, as text
			r.contentType = "text/plain; charset=utf-8";
			return new JSONObject(sendSmsCode(r, false)).getString("message");
		case "/Account/SendRetrieveSMSCode": return sendSmsCode(r, true);
		case "/Account/Register": return register(r);
		case "/Account/Retrieve": return retrieve(r);
		case "/Account/GetAccountInfo": return accountInfo(r);
		case "/Account/SaveAccountInfo": return saveAccountInfo(r);
		case "/Account/SaveAccountAvatar": return saveAvatar(r);
		case "/UploadFile/UploadFile":
		case "/Api/Cloud/UploadFiles": return upload(r);
		// 2. Home and content
		case "/Api/Cloud/GetMenus": return r.ok("", db.getJSONObject("menus"));
		case "/Api/Cloud/GetArticles": return articles(r);
		case "/Api/Cloud/GetArticle": return article(r);
		case "/Api/Cloud/GetSubBranchs": return subBranches(r);
		case "/Api/Cloud/GetCompany": return company(r);
		case "/Api/Cloud/GetStartImgs": return startImgs(r);
		case "/Api/Auction/AuctionUnderway": return auctionPage(r);
		// 3. Shop, banners, templates
		case "/Api/Cloud/GetBanners": return r.ok("", where("banners", "CompanyId", r.p("companyId")));
		case "/Api/Cloud/GetTemplate": return template(r);
		case "/Api/Cloud/SaveEnroll": return saveEnroll(r);
		// 4. Categories and product lists
		case "/Api/Cloud/GetProductTypes": return productTypes(r);
		case "/Api/Cloud/GetProductsByType":
		case "/Api/Cloud/GetProductsByMark":
		case "/Api/Cloud/GetProductsByActivityId": return productList(r, path.substring(path.lastIndexOf('/') + 1));
		// 5. Product detail, reviews, favourites, praise
		case "/Api/Cloud/GetProductDetail": return productDetail(r);
		case "/Api/Cloud/GetDetail": return detailHtml(r);
		case "/Api/Cloud/GetPorductDetailReviews": return r.ok("", reviews(r.p("productId"), "0"));
		case "/Api/Cloud/GetReviews": return reviewPage(r);
		case "/Api/Cloud/IsFavorite": return flag(r, "favorites", "已收藏", "未收藏");
		case "/Api/Cloud/IsPraise": return flag(r, "praises", "已点赞", "未点赞");
		case "/Api/Cloud/AddFavorite": return setFlag(r, "favorites", true, true, "收藏成功", "已收藏");
		case "/Api/Cloud/CancelFavoriteBy": return setFlag(r, "favorites", true, false, "取消收藏", "未收藏");
		case "/Api/Cloud/AddPraise": return setFlag(r, "praises", false, true, "成功点赞", "已点赞");
		case "/Api/Cloud/CancelPraise": return setFlag(r, "praises", false, false, "取消点赞", "未点赞");
		case "/Api/Cloud/GetFavorites": return favorites(r);
		// 6. Search
		case "/Api/Cloud/GetHotSearchKey": return hotKeys(r);
		case "/Api/Cloud/SearchProducts": return productList(r, "SearchProducts");
		// 7. Cart
		case "/Api/Cloud/GetShoppingCart": return cart(r);
		case "/Api/Cloud/AddShoppingCart": return addToCart(r);
		case "/Api/Cloud/DeleteShoppingCart": return deleteFromCart(r);
		case "/Api/Cloud/Plus": return changeCount(r, 1, "添加成功！");
		case "/Api/Cloud/Subtract": return changeCount(r, -1, "减少成功！");
		// 8. Addresses, pay methods, invoice
		case "/Api/Cloud/GetConsignees": return r.ok("", where("consignees", "AccountId", r.p("accountId")));
		case "/Api/Cloud/SetConsigneeDefault": return setDefaultConsignee(r);
		case "/Api/Cloud/DeleteConsignee": return deleteConsignee(r);
		case "/Api/Cloud/SaveConsignee": return saveConsignee(r);
		case "/Api/Cloud/GetPaymentMethods": return paymentMethods(r);
		case "/Api/Cloud/SetDefaultPay": return setDefaultPay(r);
		case "/Api/Cloud/GetInvoiceContents": return invoiceContents(r);
		case "/Api/Cloud/GetInvoice": return invoice(r);
		case "/Api/Cloud/SaveInvoice": return saveInvoice(r);
		// 9. Coupons, red envelopes
		case "/Api/Cloud/GetRedEnvelopes": return r.ok("", where("redEnvelopes", "AccountId", r.p("accountId")));
		case "/Api/Cloud/GetCoupons": return coupons(r);
		// 10. Orders and payment
		case "/Api/Cloud/GetOrders": return orders(r);
		case "/Api/Cloud/GetOrderDetail": return orderDetail(r);
		case "/Api/Cloud/CancelOrder": return moveOrder(r, 1, 5, "交易关闭", "该订单不能取消");
		case "/Api/Cloud/RemindOrder": return moveOrder(r, 2, 2, "已提醒卖家发货", "该订单不需要提醒发货");
		case "/Api/Cloud/ConfirmOrder": return moveOrder(r, 3, 4, "确认收货成功", "该订单不能确认收货");
		case "/Api/Cloud/GetPayment": return payment(r);
		case "/Api/Cloud/SubmitOrder": return submitOrder(r);
		case "/Api/Cloud/SubmitSpecialOffer": return submitSpecialOffer(r);
		case "/Api/Cloud/GetLogistics": return logistics(r);
		// 11. Returns, reviews (uploads above)
		case "/Api/Cloud/SaveRetreat": return saveRetreat(r);
		case "/Api/Cloud/GetRetreats": return retreats(r);
		case "/Api/Cloud/CancelRetreat": return cancelRetreat(r);
		case "/Api/Cloud/SaveReview": return saveReview(r);
		// 12. Messages
		case "/Api/Cloud/GetMessages": return messages(r);
		// 13. Settings, feedback, helper articles
		case "/Api/Cloud/GetHelperArticle": return helperArticles(r);
		case "/Api/Cloud/SaveFeedBack": return saveFeedback(r);
		case "/Api/Cloud/IsSwitch": return isSwitch(r);
		// 14. Distribution
		case "/Api/Cloud/GetDistributionExplain": return distribution(r, "Explain", "Title");
		case "/Api/Cloud/GetDistributionClause": return distribution(r, "Clause", "ClauseTitle");
		case "/Api/Cloud/IsDistribution": return isDistribution(r);
		case "/Api/Cloud/SaveDistribution": return saveDistribution(r);
		// 15. Version check (no envelope)
		case "/Api/Cloud/GetVersion": return version(r);
		default: return r.fail("没有这个接口：" + path);
		}
	}

	// ---- 1. Account ----

	private String login(Req r) throws Exception {
		JSONObject a = find("accounts", "UserName", r.p("userName"));
		if (a == null) {
			return r.fail("该用户不存在");
		}
		if (!a.getString("PassWord").equalsIgnoreCase(r.p("passWord"))) {
			return r.fail("密码错误");
		}
		a.put("Ticket", UUID.randomUUID().toString().replace("-", ""));
		return r.ok("登录成功", new JSONObject().put("ticket", a.get("Ticket")).put("userId", a.get("Id")));
	}

	/** The SMS gateway is a stand-in: the code goes to the log (and to BackendServer.lastSmsCode). */
	private String sendSmsCode(Req r, boolean retrieve) throws Exception {
		String phone = r.p("phone");
		if (!phone.matches("1\\d{10}")) {
			return r.fail("手机号码格式不正确");
		}
		boolean known = find("accounts", "UserName", phone) != null;
		if (known != retrieve) {
			return r.fail(known ? "该手机号已注册" : "该手机号未注册");
		}
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		server.smsCodes.put(phone, code);
		System.out.println("[stubserver] SMS to " + phone + ": 验证码 " + code);
		return r.ok("验证码已发送", "");
	}

	private boolean codeMatches(String phone, String code) {
		if (code.isEmpty() || !code.equals(server.smsCodes.get(phone))) {
			return false;
		}
		server.smsCodes.remove(phone);
		return true;
	}

	private String register(Req r) throws Exception {
		String phone = r.p("userName");
		if (find("accounts", "UserName", phone) != null) {
			return r.fail("该手机号已注册");
		}
		if (!codeMatches(phone, r.p("code"))) {
			return r.fail("验证码错误");
		}
		if (r.p("passWord").isEmpty()) {
			return r.fail("密码不能为空");
		}
		db.getJSONArray("accounts").put(new JSONObject().put("Id", ++seq).put("UserName", phone)
				.put("PassWord", r.p("passWord").toLowerCase(Locale.US)).put("NickName", "").put("Avatar", "")
				.put("Phone", phone).put("Email", "").put("TelePhone", "").put("Fax", "").put("Score", 0)
				.put("DefaultPayId", 0).put("Invoice", new JSONObject().put("Name", "").put("Content", ""))
				.put("ApplyState", "0"));
		return r.ok("注册成功", "");
	}

	private String retrieve(Req r) throws Exception {
		JSONObject a = find("accounts", "UserName", r.p("userName"));
		if (a == null) {
			return r.fail("该手机号未注册");
		}
		if (!codeMatches(a.getString("UserName"), r.p("code"))) {
			return r.fail("验证码错误");
		}
		if (r.p("newPassWord").isEmpty()) {
			return r.fail("密码不能为空");
		}
		a.put("PassWord", r.p("newPassWord").toLowerCase(Locale.US));
		return r.ok("修改成功", "");
	}

	private String accountInfo(Req r) throws Exception {
		JSONObject a = account(r);
		if (a == null) {
			return r.fail("该用户不存在");
		}
		JSONObject info = new JSONObject();
		for (String k : new String[] {"NickName", "Avatar", "Phone", "Email", "TelePhone", "Fax", "Score"}) {
			info.put(k, a.get(k));
		}
		return r.ok("", info);
	}

	private String saveAccountInfo(Req r) throws Exception {
		JSONObject a = account(r);
		if (a == null) {
			return r.fail("该用户不存在");
		}
		String[][] keys = {{"nickName", "NickName"}, {"phone", "Phone"}, {"telePhone", "TelePhone"}, {"fax", "Fax"}, {"email", "Email"}};
		for (String[] k : keys) {
			if (r.params.containsKey(k[0])) {
				a.put(k[1], r.p(k[0]));
			}
		}
		return r.ok("保存成功", "");
	}

	private String saveAvatar(Req r) throws Exception {
		JSONObject a = account(r);
		if (a == null || r.p("avatar").isEmpty()) {
			return r.fail("头像修改失败");
		}
		a.put("Avatar", r.p("avatar"));
		return r.ok("头像修改成功", "");
	}

	/** Both upload paths: every file part is kept; datas.Url = their URLs, comma-joined. */
	private String upload(Req r) throws Exception {
		if (r.files.isEmpty()) {
			return r.fail("没有上传的文件");
		}
		StringBuilder urls = new StringBuilder();
		for (String name : r.files.keySet()) {
			urls.append(urls.length() == 0 ? "" : ",").append(server.keep(name, r.files.get(name)));
		}
		return r.ok("上传成功", new JSONObject().put("Url", urls.toString()));
	}

	// ---- 2. Home and content ----

	/** Content is HTML the app passes through URLDecoder.decode (WebArticleActivity). */
	private String articles(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject a : where("articles", "TypeId", r.p("typeId"))) {
			out.put(copy(a).put("Content", r.urlenc(a.getString("Content"))));
		}
		return r.ok("", out);
	}

	/** Not in the contract (the app's code names no path for it): one article by id, for WebArticleActivity when it gets no content. */
	private String article(Req r) throws Exception {
		JSONObject a = find("articles", "Id", r.p("id"));
		return a == null ? r.fail("没有这篇文章") : r.ok("", copy(a).put("Content", r.urlenc(a.getString("Content"))));
	}

	private String subBranches(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject b : where("subBranches", "CompanyId", r.p("companyId"))) {
			out.put(copy(b).put("Content", r.urlenc(b.getString("Content"))));
		}
		return r.ok("", out);
	}

	private String company(Req r) throws Exception {
		JSONObject c = db.getJSONObject("company");
		// Content is HTML the app passes through URLDecoder.decode (CompanyIntro)
		return c.optString("Id").equals(r.p("companyId")) ? r.ok("", copy(c).put("Content", r.urlenc(c.getString("Content"))))
				: r.fail("没有这个公司");
	}

	private String startImgs(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject s : r.p("type").isEmpty() ? all("startImgs") : where("startImgs", "Type", r.p("type"))) {
			out.put(new JSONObject().put("Url", s.get("Url")));
		}
		return out.length() == 0 ? r.fail("没有启动图片") : r.ok("", out);
	}

	/** The special-offer page (HTML for a WebView); its items call the app's JS bridge window.demo.clickOnAndroid. */
	private String auctionPage(Req r) throws Exception {
		r.contentType = "text/html; charset=utf-8";
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>特卖会场</title></head><body>");
		for (JSONObject act : all("activities")) {
			h.append("<h3>").append(esc(act.getString("Name"))).append("</h3>");
			for (JSONObject item : list(act.getJSONArray("Items"))) {
				JSONObject p = find("products", "Id", item.optString("ProductId"));
				String price = money(item.getDouble("Price")), img = r.url(p.getJSONArray("Imgs").getString(0));
				h.append("<div onclick=\"window.demo.clickOnAndroid(").append(item.get("ProductId")).append(',')
						.append(item.get("StockId")).append(',').append(act.get("Id")).append(',').append(act.get("TypeId"))
						.append(",'").append(price).append("','").append(js(img)).append("','").append(js(p.getString("Name")))
						.append("')\"><img src=\"").append(esc(img)).append("\" width=\"80\"/> ").append(esc(p.getString("Name")))
						.append(" ￥").append(price).append("</div>");
			}
		}
		return h.append("</body></html>").toString();
	}

	// ---- 3. Shop ----

	/** Sections: the first lists product types, the others products; Info is filled from the types and products. */
	private String template(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject t : all("templates")) {
			JSONArray info = new JSONArray();
			for (JSONObject type : t.has("TypeIds") ? byIds("productTypes", t.getJSONArray("TypeIds")) : new ArrayList<JSONObject>()) {
				info.put(new JSONObject().put("Id", type.get("Id")).put("Title", type.get("Name")).put("Img", type.get("Img"))
						.put("Type", 0).put("Url", type.get("Id")).put("Note", type.get("Note")).put("StockId", "").put("Price", ""));
			}
			for (JSONObject p : t.has("ProductIds") ? byIds("products", t.getJSONArray("ProductIds")) : new ArrayList<JSONObject>()) {
				JSONObject s = p.getJSONArray("Stocks").getJSONObject(0);
				info.put(new JSONObject().put("Id", p.get("Id")).put("Title", p.get("Name")).put("Img", p.getJSONArray("Imgs").get(0))
						.put("Type", 1).put("Url", p.get("Id")).put("Note", p.get("Note")).put("StockId", s.get("StockId"))
						.put("Price", s.get("SalePrice")));
			}
			out.put(new JSONObject().put("Id", t.get("Id")).put("Title", t.get("Title")).put("MoreUrl", t.get("MoreUrl")).put("Info", info));
		}
		return r.ok("", out);
	}

	private String saveEnroll(Req r) throws Exception {
		if (r.p("companyName").isEmpty() || r.p("phone").isEmpty()) {
			return r.fail("请填写公司名称和电话");
		}
		db.getJSONArray("enrolls").put(new JSONObject(r.params).put("Id", ++seq));
		return r.ok("提交成功，我们会尽快与您联系", "");
	}

	// ---- 4. Categories and product lists ----

	private String productTypes(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject t : where("productTypes", "ParentId", r.p("typeId"))) {
			boolean hasChild = !where("productTypes", "ParentId", t.optString("Id")).isEmpty();
			out.put(new JSONObject().put("Id", t.get("Id")).put("Name", t.get("Name")).put("Img", t.get("Img"))
					.put("Note", t.get("Note")).put("IsHasChild", hasChild));
		}
		return r.ok("", out);
	}

	/** Product lists: by type (and its sub-types), mark, activity or search key; sorted by orderProperty and desc. */
	private String productList(Req r, String by) throws Exception {
		final List<JSONObject> out = new ArrayList<JSONObject>();
		if (by.equals("GetProductsByActivityId")) {
			JSONObject act = find("activities", "Id", r.p("activityId"));
			for (JSONObject item : act == null ? new ArrayList<JSONObject>() : list(act.getJSONArray("Items"))) {
				JSONObject p = find("products", "Id", item.optString("ProductId"));
				out.add(productListRow(p, stock(p, item.optString("StockId")), item.getDouble("Price")));
			}
		} else {
			String key = r.p("key").toLowerCase(Locale.ROOT);
			for (JSONObject p : all("products")) {
				boolean match = by.equals("GetProductsByType") ? inType(p.optString("TypeId"), r.p("typeId"))
						: by.equals("GetProductsByMark") ? contains(p.getJSONArray("Marks"), r.p("mark"))
						: !key.isEmpty() && (p.getString("Name") + " " + p.getString("Note")).toLowerCase(Locale.ROOT).contains(key);
				if (match) {
					JSONObject s = p.getJSONArray("Stocks").getJSONObject(0);
					out.add(productListRow(p, s, s.getDouble("SalePrice")));
				}
			}
		}
		final String property = r.p("orderProperty");
		final int sign = "false".equals(r.p("desc")) ? 1 : -1;
		if (!property.isEmpty()) {
			Collections.sort(out, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return sign * sortKey(a, property).compareTo(sortKey(b, property));
				}
			});
		}
		return r.ok("", new JSONArray(out));
	}

	/** orderProperty: "1" price, "2" sales, "3" popularity (views), "4" date. */
	private Comparable sortKey(JSONObject row, String property) {
		JSONObject p = find("products", "Id", row.optString("Id"));
		if (property.equals("1")) {
			return row.optDouble("Price");
		}
		if (property.equals("2")) {
			return p.optInt("Sales");
		}
		return property.equals("3") ? (Comparable) p.optInt("Views") : p.optString("CreateDate");
	}

	private boolean inType(String typeId, String wanted) {
		for (JSONObject t = find("productTypes", "Id", typeId); t != null; t = find("productTypes", "Id", t.optString("ParentId"))) {
			if (t.optString("Id").equals(wanted)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject productListRow(JSONObject p, JSONObject s, double price) throws Exception {
		return new JSONObject().put("Id", p.get("Id")).put("StockId", s.get("StockId")).put("Name", p.get("Name"))
				.put("Img", p.getJSONArray("Imgs").get(0)).put("Price", price).put("Praises", praises(p))
				.put("Sales", p.get("Sales")).put("IsZhe", price < p.getDouble("StorePrice"));
	}

	private int praises(JSONObject p) {
		return p.optInt("Praises") + where("praises", "ProductId", p.optString("Id")).size();
	}

	// ---- 5. Product detail, reviews, favourites, praise ----

	private String productDetail(Req r) throws Exception {
		JSONObject p = find("products", "Id", r.p("productId"));
		if (p == null) {
			return r.fail("该商品不存在");
		}
		p.put("Views", p.optInt("Views") + 1);
		JSONObject chosen = stock(p, r.p("stockId"));
		JSONArray imgs = new JSONArray(), stocks = new JSONArray();
		for (int i = 0; i < p.getJSONArray("Imgs").length(); i++) {
			imgs.put(new JSONObject().put("Url", p.getJSONArray("Imgs").get(i)));
		}
		for (JSONObject s : list(p.getJSONArray("Stocks"))) {
			stocks.put(s);
		}
		return r.ok("", new JSONObject().put("Id", p.get("Id")).put("Name", p.get("Name")).put("SalePrice", chosen.get("SalePrice"))
				.put("StorePrice", chosen.get("StorePrice")).put("Imgs", imgs).put("SelectSku", chosen.get("Skus")).put("Stocks", stocks));
	}

	private String detailHtml(Req r) throws Exception {
		JSONObject p = find("products", "Id", r.p("productId"));
		return p == null ? r.fail("该商品不存在") : r.ok("", r.urlenc(p.getString("Detail")));
	}

	/** Review type: "1" good (quality ≥ 4), "2" middle (2 to 4), "3" bad (< 2), "4" with images, else all. */
	private static boolean reviewIs(JSONObject rv, String type) {
		double q = rv.optDouble("GradeQuality");
		return type.equals("1") ? q >= 4 : type.equals("2") ? q >= 2 && q < 4 : type.equals("3") ? q < 2
				: !type.equals("4") || rv.optString("Imgs").length() > 4;
	}

	/** Review rows of a product, newest first; AverageGrade = the mean quality grade of all its reviews. */
	private JSONArray reviews(String productId, String type) throws Exception {
		List<JSONObject> all = where("reviews", "ProductId", productId);
		double sum = 0;
		for (JSONObject rv : all) {
			sum += rv.optDouble("GradeQuality");
		}
		double average = all.isEmpty() ? 0 : Math.round(sum / all.size() * 10) / 10.0;
		JSONArray out = new JSONArray();
		for (JSONObject rv : newestFirst(all, "CreateDate")) {
			if (reviewIs(rv, type)) {
				out.put(new JSONObject().put("AverageGrade", average).put("Avatar", rv.get("Avatar")).put("NickName", rv.get("NickName"))
						.put("Content", rv.get("Content")).put("Imgs", rv.get("Imgs")).put("GradeQuality", rv.get("GradeQuality"))
						.put("CreateDate", rv.get("CreateDate")));
			}
		}
		return out;
	}

	private String reviewPage(Req r) throws Exception {
		String id = r.p("productId");
		JSONObject count = new JSONObject().put("All", reviews(id, "0").length()).put("Good", reviews(id, "1").length())
				.put("Middle", reviews(id, "2").length()).put("Bad", reviews(id, "3").length()).put("Imgs", reviews(id, "4").length());
		return r.ok("", new JSONObject().put("Count", count).put("Reviews", reviews(id, r.p("type"))));
	}

	/** The favourite or praise row of this account and product, or null. */
	private JSONObject flagRow(Req r, String table) {
		for (JSONObject row : where(table, "AccountId", r.p("accountId"))) {
			if (row.optString("ProductId").equals(r.p("productId"))) {
				return row;
			}
		}
		return null;
	}

	private String flag(Req r, String table, String yes, String no) throws Exception {
		boolean on = flagRow(r, table) != null;
		return r.envelope(on, on ? yes : no, "");
	}

	private String setFlag(Req r, String table, boolean favorite, boolean on, String done, String already) throws Exception {
		JSONObject row = flagRow(r, table);
		if (account(r) == null || find("products", "Id", r.p("productId")) == null) {
			return r.fail("操作失败");
		}
		if ((row != null) == on) {
			return r.fail(already);
		}
		if (on) {
			row = new JSONObject().put("AccountId", account(r).get("Id")).put("ProductId", Integer.parseInt(r.p("productId")));
			db.getJSONArray(table).put(favorite ? row.put("Id", ++seq).put("StockId", number(r.p("stockId"), 0)) : row);
		} else {
			remove(table, row);
		}
		return r.ok(done, "");
	}

	private String favorites(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject f : where("favorites", "AccountId", r.p("accountId"))) {
			JSONObject p = find("products", "Id", f.optString("ProductId")), s = stock(p, f.optString("StockId"));
			out.put(new JSONObject().put("Id", f.get("Id")).put("ProductId", p.get("Id")).put("StockId", s.get("StockId"))
					.put("Name", p.get("Name")).put("Img", p.getJSONArray("Imgs").get(0)).put("Price", s.get("SalePrice"))
					.put("Count", s.get("Count")).put("Sku", skuText(s)));
		}
		return r.ok("", out);
	}

	// ---- 6. Search ----

	private String hotKeys(Req r) throws Exception {
		JSONArray out = new JSONArray(), keys = db.getJSONArray("hotKeys");
		for (int i = 0; i < keys.length(); i++) {
			out.put(new JSONObject().put("Key", keys.get(i)));
		}
		return out.length() == 0 ? r.fail("没有热门搜索") : r.ok("", out);
	}

	// ---- 7. Cart ----

	private String cart(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject c : where("carts", "AccountId", r.p("accountId"))) {
			JSONObject p = find("products", "Id", c.optString("ProductId"));
			out.put(new JSONObject().put("Id", c.get("Id")).put("ProductName", p.get("Name")).put("Img", p.getJSONArray("Imgs").get(0))
					.put("Price", c.getDouble("Price")).put("Count", c.getInt("Count")));
		}
		return r.ok("", out);
	}

	private String addToCart(Req r) throws Exception {
		JSONObject a = account(r), p = find("products", "Id", r.p("productId")), s = p == null ? null : stockOrNull(p, r.p("stockId"));
		if (a == null) {
			return r.fail("请先登录");
		}
		if (s == null) {
			return r.fail("请选择商品规格");
		}
		int count = number(r.p("count"), 1);
		JSONObject row = null;
		for (JSONObject c : where("carts", "AccountId", a.optString("Id"))) {
			if (c.optString("StockId").equals(s.optString("StockId"))) {
				row = c;
			}
		}
		int total = count + (row == null ? 0 : row.getInt("Count"));
		if (count < 1 || total > s.getInt("Count")) {
			return r.fail("库存不足");
		}
		if (row == null) {
			db.getJSONArray("carts").put(new JSONObject().put("Id", ++seq).put("AccountId", a.get("Id")).put("ProductId", p.get("Id"))
					.put("StockId", s.get("StockId")).put("Price", s.getDouble("SalePrice")).put("Count", total));
		} else {
			row.put("Count", total);
		}
		return r.ok("加入购物车成功", "");
	}

	private String deleteFromCart(Req r) throws Exception {
		int removed = 0;
		for (String id : r.p("ids").split(",")) {
			JSONObject c = find("carts", "Id", id.trim());
			if (c != null) {
				remove("carts", c);
				removed++;
			}
		}
		return removed == 0 ? r.fail("请选择要删除的商品") : r.ok("删除成功", "");
	}

	private String changeCount(Req r, int sign, String done) throws Exception {
		JSONObject c = find("carts", "Id", r.p("id"));
		if (c == null) {
			return r.fail("购物车中没有这个商品");
		}
		int count = c.getInt("Count") + sign * number(r.p("count"), 1);
		if (count < 1) {
			return r.fail("数量不能少于1");
		}
		JSONObject s = stock(find("products", "Id", c.optString("ProductId")), c.optString("StockId"));
		if (count > s.getInt("Count")) {
			return r.fail("库存不足");
		}
		c.put("Count", count);
		return r.ok(done, "");
	}

	// ---- 8. Addresses, pay methods, invoice ----

	private String setDefaultConsignee(Req r) throws Exception {
		if (find("consignees", "Id", r.p("id")) == null) {
			return r.fail("该地址不存在");
		}
		for (JSONObject c : where("consignees", "AccountId", r.p("accountId"))) {
			c.put("IsDefault", c.optString("Id").equals(r.p("id")));
		}
		return r.ok("设置成功", "");
	}

	private String deleteConsignee(Req r) throws Exception {
		JSONObject c = find("consignees", "Id", r.p("id"));
		if (c == null) {
			return r.fail("该地址不存在");
		}
		remove("consignees", c);
		List<JSONObject> rest = where("consignees", "AccountId", c.optString("AccountId"));
		if (c.getBoolean("IsDefault") && !rest.isEmpty()) {
			rest.get(0).put("IsDefault", true);
		}
		return r.ok("删除成功", "");
	}

	private String saveConsignee(Req r) throws Exception {
		JSONObject a = account(r), c = r.p("id").isEmpty() ? null : find("consignees", "Id", r.p("id"));
		if (a == null) {
			return r.fail("请先登录");
		}
		if (r.p("realName").isEmpty() || r.p("address").isEmpty() || r.p("phone").isEmpty()) {
			return r.fail("请填写收货人、地址和电话");
		}
		if (c == null) {
			c = new JSONObject().put("Id", ++seq).put("AccountId", a.get("Id"))
					.put("IsDefault", where("consignees", "AccountId", a.optString("Id")).isEmpty()).put("Note", "");
			db.getJSONArray("consignees").put(c);
		}
		c.put("RealName", r.p("realName")).put("Address", r.p("address")).put("Phone", r.p("phone"))
				.put("Email", r.p("email")).put("PostCode", r.p("postCode"));
		return r.ok("保存成功", "");
	}

	private String paymentMethods(Req r) throws Exception {
		JSONObject a = account(r);
		JSONArray out = new JSONArray();
		for (JSONObject m : all("paymentMethods")) {
			out.put(new JSONObject().put("PayId", m.get("PayId")).put("PaymentName", m.get("PaymentName"))
					.put("IsDefault", a != null && a.optString("DefaultPayId").equals(m.optString("PayId"))));
		}
		return r.ok("", out);
	}

	private String setDefaultPay(Req r) throws Exception {
		JSONObject a = account(r);
		if (a == null || find("paymentMethods", "PayId", r.p("payId")) == null) {
			return r.fail("设置支付方式失败");
		}
		a.put("DefaultPayId", Integer.parseInt(r.p("payId")));
		return r.ok("设置成功", "");
	}

	private String invoiceContents(Req r) throws Exception {
		JSONArray out = new JSONArray(), names = db.getJSONArray("invoiceContents");
		for (int i = 0; i < names.length(); i++) {
			out.put(new JSONObject().put("Name", names.get(i)));
		}
		return r.ok("", out);
	}

	private String invoice(Req r) throws Exception {
		JSONObject a = account(r);
		return a == null ? r.fail("请先登录") : r.ok("", a.getJSONObject("Invoice"));
	}

	private String saveInvoice(Req r) throws Exception {
		JSONObject a = account(r);
		if (a == null) {
			return r.fail("请先登录");
		}
		if (r.p("name").isEmpty() || r.p("content").isEmpty()) {
			return r.fail("请填写发票抬头和内容");
		}
		a.put("Invoice", new JSONObject().put("Name", r.p("name")).put("Content", r.p("content"))
				.put("Type", r.p("type")).put("Note", r.p("note")));
		return r.ok("保存成功", "");
	}

	// ---- 9. Coupons ----

	/** IsExpire (是否过期) is "true" once the coupon's FinishDate has passed. */
	private String coupons(Req r) throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		JSONArray out = new JSONArray();
		for (JSONObject c : where("coupons", "AccountId", r.p("accountId"))) {
			out.put(copy(c).put("IsExpire", c.getString("FinishDate").compareTo(today) < 0));
		}
		return r.ok("", out);
	}

	// ---- 10. Orders and payment ----

	private String orders(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : newestFirst(where("orders", "AccountId", r.p("accountId")), "OrderCreateDate")) {
			if (r.p("orderState").equals("0") || r.p("orderState").isEmpty() || o.optString("OrderStateId").equals(r.p("orderState"))) {
				JSONObject pay = find("paymentMethods", "PayId", o.optString("PayId"));
				out.put(new JSONObject().put("OrderNo", o.get("OrderNo")).put("OrderPrice", orderPrice(o))
						.put("OrderStateId", o.get("OrderStateId")).put("OrderState", o.get("OrderState")).put("PayId", o.get("PayId"))
						.put("PayType", pay == null ? "" : pay.get("PayType")).put("IsReview", o.get("IsReview"))
						.put("IsRetreat", o.get("IsRetreat")).put("Products", orderProducts(o)));
			}
		}
		return r.ok("", out);
	}

	private String orderDetail(Req r) throws Exception {
		JSONObject o = find("orders", "OrderNo", r.p("orderNo"));
		if (o == null) {
			return r.fail("该订单不存在");
		}
		JSONObject out = new JSONObject().put("OrderState", o.get("OrderState")).put("OrderPrice", orderPrice(o));
		for (String k : new String[] {"ExpressPay", "ConsigneeName", "ConsigneePhone", "ConsigneeAddress", "OrderCreateDate"}) {
			out.put(k, o.get(k));
		}
		return r.ok("", out.put("Products", orderProducts(o)));
	}

	/** Order product rows: the line's product, stock, price and count, with the product's name, image and SKU text. */
	private JSONArray orderProducts(JSONObject o) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject line : list(o.getJSONArray("Products"))) {
			JSONObject p = find("products", "Id", line.optString("Id")), s = stock(p, line.optString("StockId"));
			out.put(new JSONObject().put("Id", p.get("Id")).put("StockId", s.get("StockId")).put("Name", p.get("Name"))
					.put("Img", p.getJSONArray("Imgs").get(0)).put("Price", line.getDouble("Price")).put("Count", line.getInt("Count"))
					.put("Sku", skuText(s)).put("IsReview", line.get("IsReview")).put("IsRetreat", line.get("IsRetreat")));
		}
		return out;
	}

	private String orderPrice(JSONObject o) throws Exception {
		double sum = o.optDouble("ExpressPay", 0) - o.optDouble("Discount", 0);
		for (JSONObject line : list(o.getJSONArray("Products"))) {
			sum += line.getDouble("Price") * line.getInt("Count");
		}
		return money(sum);
	}

	/** Cancel (1 → 5 交易关闭), remind (stays 2, counted) and confirm receipt (3 → 4). */
	private String moveOrder(Req r, int from, int to, String done, String refused) throws Exception {
		JSONObject o = find("orders", "OrderNo", r.p("orderNo"));
		if (o == null || o.getInt("OrderStateId") != from) {
			return r.fail(refused);
		}
		if (from == to) {
			o.put("Reminded", o.optInt("Reminded") + 1);
		} else {
			o.put("OrderStateId", to).put("OrderState", from == 1 ? "交易关闭" : ORDER_STATES[to]);
		}
		return r.ok(done, "");
	}

	private String payment(Req r) throws Exception {
		JSONObject m = find("paymentMethods", "PayId", r.p("payId"));
		if (m == null || !m.optString("PayType").equals(r.p("type"))) {
			return r.envelope(false, "没有这个支付方式", new JSONObject().put("PartnerId", "").put("AlipayAccount", "")
					.put("PrivateKey", "").put("PublicKey", ""));
		}
		if (r.p("type").equals("1")) {
			return r.ok("", new JSONObject().put("PartnerId", m.get("PartnerId")).put("AlipayAccount", m.get("AlipayAccount"))
					.put("PrivateKey", m.get("PrivateKey")).put("PublicKey", m.get("PublicKey")));
		}
		return r.ok("", new JSONObject().put("PayId", m.get("PayId")).put("PaymentName", m.get("PaymentName")));
	}

	/**
	 * Checkout (OrderConfirmationAcitivity): the account's cart rows cartIds (type "2", the rows are then dropped) or one
	 * product stock at its sale price (type "1"), less the coupon and the red envelope, which are used up.
	 */
	private String submitOrder(Req r) throws Exception {
		JSONArray lines = new JSONArray();
		List<JSONObject> carts = new ArrayList<JSONObject>();
		if (r.p("type").equals("2")) {
			for (String id : r.p("cartIds").split(",")) {
				JSONObject c = find("carts", "Id", id.trim());
				if (c != null && c.optString("AccountId").equals(r.p("accountId"))) {
					carts.add(c);
					lines.put(newLine(c.get("ProductId"), c.get("StockId"), c.getDouble("Price"), c.getInt("Count")));
				}
			}
		} else {
			JSONObject p = find("products", "Id", r.p("productId")), s = p == null ? null : stockOrNull(p, r.p("stockId"));
			if (s != null) {
				lines.put(newLine(p.get("Id"), s.get("StockId"), s.getDouble("SalePrice"), number(r.p("count"), 0)));
			}
		}
		String refusal = orderRefusal(r, lines);
		if (refusal != null) {
			return r.fail(refusal);
		}
		double total = 0, discount = 0;
		for (JSONObject line : list(lines)) {
			total += line.getDouble("Price") * line.getInt("Count");
		}
		JSONObject coupon = r.p("couponId").isEmpty() ? null : find("coupons", "Id", r.p("couponId"));
		JSONObject red = r.p("redEnvelopeId").isEmpty() ? null : find("redEnvelopes", "Id", r.p("redEnvelopeId"));
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		if (!r.p("couponId").isEmpty()) {
			if (coupon == null || !coupon.optString("AccountId").equals(r.p("accountId")) || coupon.getString("FinishDate").compareTo(today) < 0) {
				return r.fail("优惠券不可用");
			}
			if (total < coupon.getDouble("QuotaLimit")) {
				return r.fail("订单金额未满" + coupon.get("QuotaLimit") + "元，不能使用该优惠券");
			}
			discount = coupon.getInt("Type") == 1 ? coupon.getDouble("Discount") : total - total * coupon.getDouble("Discount") / 10;
		}
		if (!r.p("redEnvelopeId").isEmpty()) {
			if (red == null || !red.optString("AccountId").equals(r.p("accountId"))) {
				return r.fail("红包不可用");
			}
			discount += red.getDouble("Price");
		}
		for (JSONObject c : carts) {
			remove("carts", c);
		}
		useUp("coupons", coupon);
		useUp("redEnvelopes", red);
		return newOrder(r, lines, Math.min(discount, total));
	}

	/** A special-offer order (SpecialOfferAcitivity): one item of an activity (seed "activities") at its activity price. */
	private String submitSpecialOffer(Req r) throws Exception {
		JSONObject act = find("activities", "Id", r.p("activityId")), item = null;
		if (act != null && act.optString("TypeId").equals(r.p("activityTypeId"))) {
			for (JSONObject i : list(act.getJSONArray("Items"))) {
				if (i.optString("ProductId").equals(r.p("productId")) && i.optString("StockId").equals(r.p("stockId"))) {
					item = i;
				}
			}
		}
		if (item == null) {
			return r.fail("该特价活动已结束");
		}
		if (number(r.p("orderPrice"), -1.0) != item.getDouble("Price")) {
			return r.fail("特价已变更，请重新选择");
		}
		JSONArray lines = new JSONArray().put(newLine(item.get("ProductId"), item.get("StockId"), item.getDouble("Price"), 1));
		String refusal = orderRefusal(r, lines);
		return refusal != null ? r.fail(refusal) : newOrder(r, lines, 0);
	}

	private static JSONObject newLine(Object productId, Object stockId, double price, int count) throws Exception {
		return new JSONObject().put("Id", productId).put("StockId", stockId).put("Price", price).put("Count", count)
				.put("IsReview", false).put("IsRetreat", false);
	}

	/** Why an order with these lines cannot be placed for the request's account, consignee and pay method; null if it can. */
	private String orderRefusal(Req r, JSONArray lines) throws Exception {
		JSONObject c = find("consignees", "Id", r.p("consigneeId"));
		if (account(r) == null) {
			return "请先登录";
		}
		if (c == null || !c.optString("AccountId").equals(r.p("accountId"))) {
			return "请选择收货地址";
		}
		if (find("paymentMethods", "PayId", r.p("payId")) == null) {
			return "请选择支付方式";
		}
		if (lines.length() == 0) {
			return "请选择要购买的商品";
		}
		for (JSONObject line : list(lines)) {
			JSONObject s = stock(find("products", "Id", line.optString("Id")), line.optString("StockId"));
			if (line.getInt("Count") < 1 || line.getInt("Count") > s.getInt("Count")) {
				return "库存不足";
			}
		}
		return null;
	}

	/** Stores a new order in state 1 (待付款); answers {OrderNo, OrderPrice, PayId, PayType}. */
	private String newOrder(Req r, JSONArray lines, double discount) throws Exception {
		JSONObject c = find("consignees", "Id", r.p("consigneeId")), pay = find("paymentMethods", "PayId", r.p("payId"));
		Date now = new Date();
		JSONObject o = new JSONObject().put("OrderNo", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + (++seq))
				.put("AccountId", account(r).get("Id")).put("OrderStateId", 1).put("OrderState", ORDER_STATES[1])
				.put("PayId", pay.get("PayId")).put("ExpressPay", 0.0).put("Discount", discount)
				.put("ConsigneeName", c.get("RealName")).put("ConsigneePhone", c.get("Phone")).put("ConsigneeAddress", c.get("Address"))
				.put("OrderCreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now))
				.put("IsReview", false).put("IsRetreat", false)
				.put("Invoice", new JSONObject().put("Name", r.p("invoiceName")).put("Content", r.p("invoiceContent")))
				.put("Products", lines);
		db.getJSONArray("orders").put(o);
		return r.ok("提交订单成功", new JSONObject().put("OrderNo", o.get("OrderNo")).put("OrderPrice", orderPrice(o))
				.put("PayId", pay.get("PayId")).put("PayType", pay.get("PayType")));
	}

	/** One use of a coupon or red envelope: its Count goes down, the row goes at 0. */
	private void useUp(String table, JSONObject row) throws Exception {
		if (row != null && row.getInt("Count") > 1) {
			row.put("Count", row.getInt("Count") - 1);
		} else if (row != null) {
			remove(table, row);
		}
	}

	/**
	 * The tracking page of an order (LogisticsWebActivity, GET orderNo), HTML: its state, consignee and products,
	 * and the steps its state has reached; an unknown order gets a page that says so.
	 */
	private String logistics(Req r) throws Exception {
		r.contentType = "text/html; charset=utf-8";
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>物流信息</title></head><body>");
		JSONObject o = find("orders", "OrderNo", r.p("orderNo"));
		if (o == null) {
			return h.append("<p>没有找到订单 ").append(esc(r.p("orderNo"))).append(" 的物流信息</p></body></html>").toString();
		}
		String name = o.getString("ConsigneeName");
		h.append("<h3>订单号：").append(esc(o.getString("OrderNo"))).append("</h3><p>订单状态：").append(esc(o.getString("OrderState")))
				.append("</p><p>收货人：").append(esc(name)).append(' ').append(esc(o.getString("ConsigneePhone")))
				.append("</p><p>收货地址：").append(esc(o.getString("ConsigneeAddress"))).append("</p><ul>");
		for (JSONObject p : list(orderProducts(o))) {
			h.append("<li>").append(esc(p.getString("Name"))).append(" × ").append(p.getInt("Count")).append("</li>");
		}
		String[] steps = {"订单已提交（" + o.getString("OrderCreateDate") + "）", "已付款，等待商家发货", "商家已发货，包裹运输中",
				"包裹已签收，签收人：" + name};
		boolean closed = o.getString("OrderState").equals("交易关闭");
		int reached = closed ? 1 : Math.min(o.getInt("OrderStateId"), steps.length);
		h.append("</ul><h4>物流跟踪</h4><ol>");
		for (int i = 0; i < reached; i++) {
			h.append("<li>").append(esc(steps[i])).append("</li>");
		}
		if (closed) {
			h.append("<li>交易关闭，订单不会发货</li>");
		}
		return h.append("</ol></body></html>").toString();
	}

	// ---- 11. Returns, reviews ----

	/** The order line of this account's order for this product and stock, or null. */
	private JSONObject orderLine(JSONObject o, String productId, String stockId) throws Exception {
		for (JSONObject line : o == null ? new ArrayList<JSONObject>() : list(o.getJSONArray("Products"))) {
			if (line.optString("Id").equals(productId) && (stockId.isEmpty() || line.optString("StockId").equals(stockId))) {
				return line;
			}
		}
		return null;
	}

	private static boolean allLines(JSONObject o, String flag) throws Exception {
		for (JSONObject line : list(o.getJSONArray("Products"))) {
			if (!line.getBoolean(flag)) {
				return false;
			}
		}
		return true;
	}

	private String saveRetreat(Req r) throws Exception {
		JSONObject o = find("orders", "OrderNo", r.p("orderNo"));
		JSONObject line = o != null && o.optString("AccountId").equals(r.p("accountId")) ? orderLine(o, r.p("productId"), r.p("stockId")) : null;
		if (line == null) {
			return r.fail("订单中没有这个商品");
		}
		if (line.getBoolean("IsRetreat")) {
			return r.fail("该商品已申请售后");
		}
		int count = number(r.p("count"), 1);
		if (count < 1 || count > line.getInt("Count")) {
			return r.fail("退换数量不正确");
		}
		if (r.p("reason").isEmpty()) {
			return r.fail("请填写退换原因");
		}
		int id = ++seq;
		db.getJSONArray("retreats").put(new JSONObject().put("Id", id).put("AccountId", o.get("AccountId")).put("OrderNo", o.get("OrderNo"))
				.put("OrderRetreatNo", "T" + o.getString("OrderNo") + id).put("RetreatState", 6)
				.put("RetreatPrice", money(number(r.p("orderRetreatPrice"), line.getDouble("Price") * count)))
				.put("Reason", r.p("reason")).put("Type", r.p("type")).put("Imgs", r.p("imgs"))
				.put("Isvouchar", "true".equals(r.p("isVouchar"))).put("Note", "").put("ProductId", line.get("Id"))
				.put("StockId", line.get("StockId")).put("Price", line.getDouble("Price")).put("Count", count));
		line.put("IsRetreat", true);
		o.put("IsRetreat", allLines(o, "IsRetreat"));
		return r.ok("退款申请成功！", "");
	}

	private String retreats(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject t : where("retreats", "AccountId", r.p("accountId"))) {
			JSONObject p = find("products", "Id", t.optString("ProductId")), s = stock(p, t.optString("StockId"));
			out.put(copy(t).put("Name", p.get("Name")).put("Img", p.getJSONArray("Imgs").get(0)).put("Sku", skuText(s)));
		}
		return r.ok("", out);
	}

	private String cancelRetreat(Req r) throws Exception {
		JSONObject t = find("retreats", "Id", r.p("Id"));
		if (t == null || t.getInt("RetreatState") != 6) {
			return r.fail("该申请不能取消");
		}
		t.put("RetreatState", 9);
		JSONObject o = find("orders", "OrderNo", t.optString("OrderNo"));
		JSONObject line = orderLine(o, t.optString("ProductId"), t.optString("StockId"));
		if (line != null) {
			line.put("IsRetreat", false);
			o.put("IsRetreat", false);
		}
		return r.ok("取消申请成功！", "");
	}

	/** A review marks its order line; when every line is reviewed the order is reviewed and done (state 5). */
	private String saveReview(Req r) throws Exception {
		JSONObject a = account(r), o = find("orders", "OrderNo", r.p("orderNo"));
		JSONObject line = a != null && o != null && o.optString("AccountId").equals(a.optString("Id"))
				? orderLine(o, r.p("productId"), r.p("stockId")) : null;
		if (line == null) {
			return r.fail("订单中没有这个商品");
		}
		if (line.getBoolean("IsReview")) {
			return r.fail("该商品已评论");
		}
		if (r.p("content").isEmpty()) {
			return r.fail("请填写评论内容");
		}
		String nick = a.getString("NickName").isEmpty() ? a.getString("UserName").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2")
				: a.getString("NickName");
		db.getJSONArray("reviews").put(new JSONObject().put("Id", ++seq).put("ProductId", line.get("Id")).put("StockId", line.get("StockId"))
				.put("AccountId", a.get("Id")).put("OrderNo", o.get("OrderNo")).put("NickName", nick).put("Avatar", a.get("Avatar"))
				.put("Content", r.p("content")).put("Imgs", r.p("imgs")).put("GradeQuality", number(r.p("gradeQuality"), 5.0))
				.put("GradeService", number(r.p("gradeService"), 5.0)).put("GradeLogistics", number(r.p("gradeLogistics"), 5.0))
				.put("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
		line.put("IsReview", true);
		if (allLines(o, "IsReview")) {
			o.put("IsReview", true).put("OrderStateId", 5).put("OrderState", ORDER_STATES[5]);
		}
		return r.ok("评论成功！", "");
	}

	// ---- 12. Messages ----

	private String messages(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject m : all("messages")) {
			if (m.optString("AccountId").equals("0") || m.optString("AccountId").equals(r.p("accountId"))) {
				out.put(m);
			}
		}
		return r.ok("", out);
	}

	// ---- 13. Settings, feedback, helper articles ----

	private String helperArticles(Req r) throws Exception {
		JSONObject h = db.getJSONObject("helperArticles"), out = new JSONObject();
		for (String k : new String[] {"AboutUs", "ThreePacksPolicy", "MerchantsCommitment", "ArticleLaw", "RegistrationProtocol"}) {
			out.put(k, r.urlenc(h.getString(k)));
		}
		return r.ok("", out);
	}

	private String saveFeedback(Req r) throws Exception {
		if (r.p("content").isEmpty()) {
			return r.fail("请填写反馈内容");
		}
		db.getJSONArray("feedbacks").put(new JSONObject(r.params).put("Id", ++seq));
		return r.ok("提交成功，感谢您的反馈！", "");
	}

	private String isSwitch(Req r) throws Exception {
		JSONObject a = account(r);
		if (a != null) {
			a.put("PushUserId", r.p("pushUserId")).put("ChannelId", r.p("channelId"));
		}
		return r.ok("", "");
	}

	// ---- 14. Distribution ----

	private String distribution(Req r, String key, String titleKey) throws Exception {
		JSONObject d = db.getJSONObject("distribution");
		return r.ok("", new JSONObject().put(key, r.urlenc(d.getString(key))).put("Title", d.get(titleKey)));
	}

	private String isDistribution(Req r) throws Exception {
		JSONObject a = account(r);
		return a == null ? r.fail("该用户不存在") : r.ok("", new JSONObject().put("ApplyState", a.get("ApplyState")));
	}

	/**
	 * The distributor application (SubmitActivity): kept in "distributions"; the account's ApplyState becomes "1"
	 * (applied, under review), which IsDistribution reads back.
	 */
	private String saveDistribution(Req r) throws Exception {
		JSONObject a = account(r);
		if (a == null) {
			return r.fail("该用户不存在");
		}
		String state = a.optString("ApplyState");
		if (state.equals("1") || state.equals("2")) {
			return r.fail(state.equals("1") ? "您的申请正在审核中" : "您已经是分销商");
		}
		if (!r.p("phone").matches("1\\d{10}")) {
			return r.fail("手机号码格式不正确");
		}
		if (r.p("realName").isEmpty()) {
			return r.fail("请填写真实姓名");
		}
		if (!r.p("identity").matches("\\d{15}|\\d{17}[\\dXx]")) {
			return r.fail("身份证号码格式不正确");
		}
		db.getJSONArray("distributions").put(new JSONObject(r.params).put("Id", ++seq).put("ApplyState", "1"));
		a.put("ApplyState", "1");
		return r.ok("申请已提交，请等待审核", "");
	}

	// ---- 15. Version check: {Versions, Url, Name, Content}, no envelope ----

	private String version(Req r) throws Exception {
		JSONObject v = db.getJSONObject("version");
		return new JSONObject().put("Versions", v.get("Versions")).put("Url", r.url(v.getString("File")))
				.put("Name", v.get("Name")).put("Content", v.get("Content")).toString();
	}

	// ---- state helpers ----

	static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	List<JSONObject> all(String table) throws Exception {
		return list(db.getJSONArray(table));
	}

	/** Rows of a table whose key, as text, equals value. */
	List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = db.optJSONArray(table);
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && o.optString(key).equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	JSONObject find(String table, String key, String value) {
		List<JSONObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private List<JSONObject> byIds(String table, JSONArray ids) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject o = find(table, "Id", ids.getString(i));
			if (o != null) {
				out.add(o);
			}
		}
		return out;
	}

	private void remove(String table, JSONObject row) {
		JSONArray a = db.optJSONArray(table);
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == row) {
				a.remove(i);
				return;
			}
		}
	}

	private JSONObject account(Req r) {
		return r.p("accountId").isEmpty() ? null : find("accounts", "Id", r.p("accountId"));
	}

	private static JSONObject stockOrNull(JSONObject p, String stockId) throws Exception {
		for (JSONObject s : list(p.getJSONArray("Stocks"))) {
			if (s.optString("StockId").equals(stockId)) {
				return s;
			}
		}
		return null;
	}

	/** The stock of a product by id, else its first stock. */
	private static JSONObject stock(JSONObject p, String stockId) throws Exception {
		JSONObject s = stockOrNull(p, stockId);
		return s != null ? s : p.getJSONArray("Stocks").getJSONObject(0);
	}

	/** "颜色:白色 尺码:M" */
	private static String skuText(JSONObject stock) throws Exception {
		StringBuilder b = new StringBuilder();
		for (JSONObject k : list(stock.getJSONArray("Skus"))) {
			b.append(b.length() == 0 ? "" : " ").append(k.getString("PropertyName")).append(':').append(k.getString("Value"));
		}
		return b.toString();
	}

	private static boolean contains(JSONArray a, String value) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString());
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static double number(String s, double otherwise) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/** A single-quoted JS string inside an HTML attribute. */
	private static String js(String s) {
		return esc(s.replace("\\", "\\\\").replace("'", "\\'"));
	}

	/** Rows sorted on a date key, newest first. */
	private static List<JSONObject> newestFirst(List<JSONObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(key).compareTo(a.optString(key));
			}
		});
		return rows;
	}
}
