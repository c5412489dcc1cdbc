// Stand-in for the SDK's sign-in and billing server: accounts, sessions, the item list and top-ups over HTTP on 127.0.0.1.
package com.beltania.stub.sdkserver;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK posts forms to /mobile/... and reads JSON {"err_code":1,"data":...}; any other err_code is
 * the refusal the SDK reports. Its web views open the pages under /topup/... (TopupPages). The game
 * info and the item list come from game.json; accounts, sessions and transactions are kept in memory.
 * A Play purchase is paid when the billing stand-in still holds it for the transaction.
 */
public class SdkServer {
	public static final int DEFAULT_PORT = 18080;
	/** Relative to the working directory: the repository root, as for mvn and the tests. */
	public static final String CONFIG_PATH = "stubs/com/beltania/stub/sdkserver/game.json";

	public static class Account {
		public final String clientid = UUID.randomUUID().toString();
		/** Sign-in names by platform: device id, email, Facebook or Google token. */
		public final Map<String, String> logins = new HashMap<>();
		/** md5 of the password, as the SDK sends it. */
		public String password;
	}

	public static class Transaction {
		public String trans_token, txn_id, itemcode, characterid, serverid, channel, receipt;
		public boolean complete;
	}

	public final JsonObject config;
	public final String game;
	public final List<Account> accounts = new ArrayList<>();
	public final Map<String, Account> sessions = new HashMap<>();
	public final Map<String, Transaction> transactions = new LinkedHashMap<>();
	/** Addresses a password-recovery mail went to, and receipts reported as faults. */
	public final List<String> recoveries = new ArrayList<>(), faultReports = new ArrayList<>();
	/** While set, sign-in is refused with -3024 (maintenance). */
	public volatile boolean maintenance = false;
	private final HttpServer http;
	final TopupPages pages = new TopupPages(this);

	public SdkServer(int port) throws IOException {
		config = parse(Files.readString(Paths.get(CONFIG_PATH)));
		game = config.get("game").getAsString();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::answer);
	}

	public static void main(String[] args) throws IOException {
		new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
		System.out.println("SDK stand-in server on http://127.0.0.1:" + (args.length > 0 ? args[0] : DEFAULT_PORT));
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** Makes the next web or SMS payment of the item end paid (a test's own call); otherwise they end unpaid. */
	public synchronized void payWeb(String itemcode) {
		pages.paid.add(itemcode);
	}

	/** The game info; "{base}" in it stands for this server's address as the client reached it. */
	public JsonObject info() {
		return config.getAsJsonObject("info");
	}

	private void answer(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String path = exchange.getRequestURI().getRawPath();
		Object reply;
		synchronized (this) {
			reply = path.startsWith("/topup/") ? pages.page(base, path.substring("/topup/".length()).split("/"))
					: mobile(path.substring(path.lastIndexOf('/') + 1), form(body));
		}
		byte[] bytes = reply.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (reply instanceof String ? "text/html" : "application/json") + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
			}
		}
		return fields;
	}

	/** JSON for the API, a page (String) for the web views the game info points at. */
	private Object mobile(String endpoint, Map<String, String> f) {
		Account session = sessions.get(f.get("sessionid"));
		switch (endpoint) {
			case "getgameinfo":
				return ok(info());
			case "login":
			case "register":
				return signIn(f, endpoint.equals("register"));
			case "recover":
				if (find("email", f.get("email")) == null) {
					return error(-3012);
				}
				recoveries.add(f.get("email"));
				return ok(null);
			case "deleteuser":
				if (session == null) {
					return error(-3006);
				}
				accounts.remove(session);
				sessions.values().removeIf(a -> a == session);
				return ok(null);
			case "topuplist":
				if (session == null) {
					return error(-3006);
				}
				JsonObject list = new JsonObject();
				list.add("itemcodes", config.get("items"));
				return ok(list);
			case "topup":
				return session == null ? error(-3006) : topup(f);
			case "topupreport":
				faultReports.add(f.get("receipt_token"));
				JsonObject report = new JsonObject();
				report.addProperty("receipt_token", f.get("receipt_token"));
				return ok(report);
			case "splash":
				return page("Welcome", session == null ? "Sign in to play." : "Good to see you again.");
			case "maintenance":
				return page("Maintenance", new String(Base64.getMimeDecoder().decode(f.getOrDefault("maintenanceInfo", "")), StandardCharsets.UTF_8));
			case "help":
				return page("Help", "Write to " + info().getAsJsonObject("game_contact_us_setting").get("contact_email").getAsString());
			default:
				return error(-3010);
		}
	}

	/**
	 * Device and token sign-ins create their account on first use; email needs /register. With
	 * bind=true the device's guest account takes the new sign-in, unless another account owns it.
	 */
	private JsonElement signIn(Map<String, String> f, boolean register) {
		if (maintenance) {
			return error(-3024);
		}
		String platform = f.get("platform"), name = f.get("info"), password = null;
		if (platform.equals("email")) {
			JsonObject email = parse(new String(Base64.getMimeDecoder().decode(name), StandardCharsets.UTF_8));
			name = email.get("email").getAsString();
			password = email.get("password").getAsString();
		}
		Account guest = find("device", parse(f.get("device")).get("deviceid").getAsString());
		Account account = find(platform, name);
		boolean newUser = account == null;
		if ("true".equals(f.get("bind"))) {
			if (guest == null || (account != null && account != guest)) {
				return error(-3011);
			}
			account = guest;
		} else if (platform.equals("email") && (register ? account != null : account == null || !account.password.equals(password))) {
			return error(-3021);
		} else if (account == null) {
			account = new Account();
			accounts.add(account);
		}
		account.logins.put(platform, name);
		if (password != null) {
			account.password = password;
		}
		String sessionid = UUID.randomUUID().toString();
		sessions.put(sessionid, account);
		JsonObject data = new JsonObject();
		data.addProperty("sessionid", sessionid);
		data.addProperty("clientid", account.clientid);
		data.addProperty("newuser", newUser);
		return ok(data);
	}

	/**
	 * initial=1 records a Play transaction; the second call completes it once, when the billing
	 * stand-in still holds a purchase of the item for it. The trans_token must be the SDK's hash of
	 * the transaction's fields.
	 */
	private JsonElement topup(Map<String, String> f) {
		String token = f.get("trans_token"), itemcode = f.get("itemcode");
		if (!token.equals(md5(game + itemcode + f.get("txn_id") + f.get("characterid") + f.get("serverid") + f.get("time")))) {
			return error(-3016);
		}
		Transaction t = transactions.computeIfAbsent(token, k -> transaction(token, f.get("txn_id"), itemcode, f.get("characterid"), f.get("serverid"), "google"));
		if ("1".equals(f.get("initial"))) {
			return ok(null);
		}
		if (t.complete) {
			return error(-3014);
		}
		boolean[] paid = {false};
		BillingClient.newBuilder(null).build().queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
			for (Purchase p : purchases) {
				paid[0] |= p.getPurchaseToken().equals(f.get("receipt_token")) && p.getSkus().contains(itemcode) && token.equals(p.getAccountIdentifiers().getObfuscatedAccountId());
			}
		});
		if (!paid[0]) {
			return error(-3018);
		}
		t.complete = true;
		t.receipt = f.get("receipt");
		JsonObject data = new JsonObject();
		for (String key : new String[] {"itemcode", "txn_id", "characterid", "serverid"}) {
			data.addProperty(key, f.get(key));
		}
		data.addProperty("item_detail", "{\"usd\":" + price(itemcode, "usd") + "}");
		return ok(data);
	}

	Transaction transaction(String token, String txnId, String itemcode, String characterid, String serverid, String channel) {
		Transaction t = new Transaction();
		t.trans_token = token;
		t.txn_id = txnId;
		t.itemcode = itemcode;
		t.characterid = characterid;
		t.serverid = serverid;
		t.channel = channel;
		return t;
	}

	Account find(String platform, String name) {
		for (Account account : accounts) {
			if (name != null && name.equals(account.logins.get(platform))) {
				return account;
			}
		}
		return null;
	}

	/** The item's price in a currency, 0 when it has none. */
	double price(String itemcode, String currency) {
		for (JsonElement item : config.getAsJsonArray("items")) {
			if (item.getAsJsonObject().get("itemcode").getAsString().equals(itemcode)) {
				for (JsonElement value : item.getAsJsonObject().getAsJsonArray("value")) {
					if (value.getAsJsonObject().get("currency").getAsString().equals(currency)) {
						return value.getAsJsonObject().get("amount").getAsDouble();
					}
				}
			}
		}
		return 0;
	}

	JsonArray items() {
		return config.getAsJsonArray("items");
	}

	static JsonObject parse(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject reply = error(1);
		if (data != null) {
			reply.add("data", data);
		}
		return reply;
	}

	private static JsonObject error(int code) {
		JsonObject reply = new JsonObject();
		reply.addProperty("err_code", code);
		return reply;
	}

	static String page(String title, String body) {
		return "<html><body><h1>" + title + "</h1>" + body + "</body></html>";
	}
}
