// Stand-in for the SDK billing server's web top-up pages: item lists, web and SMS payments, the item-code selection.
package com.beltania.stub.sdkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages lead on by links under the SDK's top-up address, which the SDK's web views watch:
 * process/&lt;status&gt;/&lt;data&gt; reports a payment, continue/... closes the view, continue/item/&lt;code&gt;
 * picks an item, channel/sms/&lt;telco&gt;/start/&lt;data&gt; opens the SMS form. Path data is URL-safe Base64.
 */
class TopupPages {
	private final SdkServer server;
	/** Items whose next web or SMS payment ends paid; see SdkServer.payWeb. */
	final List<String> paid = new ArrayList<>();
	/** SMS orders by the id in their text: the top-up page's data and the item. */
	private final Map<String, String[]> smsOrders = new HashMap<>();

	TopupPages(SdkServer server) {
		this.server = server;
	}

	String page(String base, String[] parts) {
		String top = base + "/topup/";
		switch (parts[0]) {
			case "process":
				return SdkServer.page("Top-up", link(top + "continue/", "Back to the game"));
			case "continue":
				return SdkServer.page("Top-up", "Closing.");
			case "pay":
				return pay(top, parts[1], parts[2]);
			case "channel":
				if (parts[1].equals("google_wallet")) {
					return select(top, parts[2]);
				}
				if (parts[3].equals("start")) {
					return SdkServer.page("SMS top-up", "Sending: " + decode(parts[4]));
				}
				JsonObject sms = SdkServer.parse(decode(parts[4]));
				String[] order = smsOrders.remove(sms.get("sms_text").getAsString().substring(4));
				return order == null ? SdkServer.page("SMS top-up", link(top + "process/-3018/0", "Unknown order")) : pay(top, order[0], order[1]);
			default:
				return list(top, parts[0], parts[1]);
		}
	}

	/** data: "session,txn_id,itemcode or empty,character,server,simReady"; SMS is offered in Malaysia with a SIM. */
	private String list(String top, String version, String data) {
		String[] f = decode(data).split(",", -1);
		StringBuilder links = new StringBuilder();
		if (server.sessions.containsKey(f[0])) {
			for (JsonElement item : server.items()) {
				String code = item.getAsJsonObject().get("itemcode").getAsString();
				if (f[2].isEmpty() || f[2].equals(code)) {
					links.append(link(top + "pay/" + data + "/" + code, code + " USD " + server.price(code, "usd")));
					if (f[5].equals("true") && version.startsWith("502-")) {
						String order = f[1] + "-" + code;
						smsOrders.put(order, new String[] {data, code});
						JsonObject sms = new JsonObject();
						sms.addProperty("target_to", "36828");
						sms.addProperty("sms_text", "KLP " + order);
						sms.addProperty("amount", "RM" + server.price(code, "myr"));
						links.append(link(top + "channel/sms/" + (version.equals("502-12") ? "maxis" : "digi") + "/start/" + encode(sms.toString()), code + " by SMS"));
					}
				}
			}
		}
		return SdkServer.page("Top-up", links + link(top + "process/google_wallet", "Google Play") + link(top + "continue/", "Cancel"));
	}

	/** A paid payment records a complete web transaction and reports it; an unpaid one reports no data. */
	private String pay(String top, String data, String code) {
		String[] f = decode(data).split(",", -1);
		String next = top + "process/-3018/0";
		if (server.sessions.containsKey(f[0]) && paid.remove(code)) {
			String token = SdkServer.md5(server.game + code + f[1] + f[3] + f[4] + System.nanoTime());
			SdkServer.Transaction t = server.transaction(token, f[1], code, f[3], f[4], "mweb");
			t.complete = true;
			server.transactions.put(token, t);
			JsonObject done = new JsonObject();
			done.addProperty("trans_txnid", f[1]);
			done.addProperty("trans_token", token);
			done.addProperty("trans_currency", "USD");
			done.addProperty("trans_itemcode", code);
			done.addProperty("trans_credit", server.price(code, "usd"));
			next = top + "process/1/" + encode(done.toString());
		}
		return SdkServer.page("Payment", link(next, "Continue"));
	}

	private String select(String top, String session) {
		StringBuilder links = new StringBuilder();
		if (server.sessions.containsKey(session)) {
			for (JsonElement item : server.items()) {
				String code = item.getAsJsonObject().get("itemcode").getAsString();
				links.append(link(top + "continue/item/" + code, code));
			}
		}
		return SdkServer.page("Choose an item", links + link(top + "continue/cancel", "Cancel"));
	}

	private static String link(String href, String label) {
		return "<p><a href=\"" + href + "\">" + label + "</a></p>";
	}

	private static String decode(String data) {
		return new String(Base64.getUrlDecoder().decode(data), StandardCharsets.UTF_8);
	}

	private static String encode(String text) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
