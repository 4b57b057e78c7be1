/*
 * Stand-in for the drug-data web service's GetList call (util.API.sApiUrl), which no machine here
 * reaches. It serves the ServiceContainer JSON that util.API reads, built from drugs.tsv beside
 * it, on 127.0.0.1. Point the app at it with the system property akutsmerte.apiUrl.
 */
package dk.telbevan.akutsmerte.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DrugServiceStub implements HttpHandler {

	private final String mDataFile;
	private int mValidDays;
	private HttpServer mServer;

	/**
	 * @param dataFile  the tab-separated product list
	 * @param validDays days from today to ValidToDate; a negative value serves data already expired
	 */
	public DrugServiceStub(String dataFile, int validDays) {
		mDataFile = dataFile;
		mValidDays = validDays;
	}

	/** Starts serving on 127.0.0.1; port 0 takes a free one. Returns the GetList URL. */
	public String start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this);
		mServer.start();
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/json/GetList/CLIENT/KEY";
	}

	public void stop() {
		mServer.stop(0);
	}

	public void setValidDays(int validDays) {
		mValidDays = validDays;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		boolean getList = exchange.getRequestMethod().equals("GET") && path.length >= 5
				&& path[path.length - 4].equals("json") && path[path.length - 3].equals("GetList");
		byte[] body = getList ? new Gson().toJson(serviceContainer()).getBytes(StandardCharsets.UTF_8)
				: "Not found".getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", getList ? "application/json; charset=utf-8" : "text/plain");
		exchange.sendResponseHeaders(getList ? 200 : 404, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Map<String, Object> serviceContainer() throws IOException {
		Map<Long, Map<String, Object>> drugs = new LinkedHashMap<>();
		for (String line : Files.readAllLines(Paths.get(mDataFile), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			long dli = Long.parseLong(f[0]);
			Map<String, Object> drug = drugs.get(dli);
			if (drug == null) {
				drug = new LinkedHashMap<>();
				drug.put("ActiveSubstanceIdentifierDli", dli);
				drug.put("ActiveSubstanceText", f[1]);
				drug.put("DrugInfoStructure", new ArrayList<Map<String, Object>>());
				drugs.put(dli, drug);
			}
			Map<String, Object> product = new LinkedHashMap<>();
			product.put("DrugIdentifier", Long.parseLong(f[2]));
			product.put("DrugName", f[3]);
			product.put("CompanyName", f[4]);
			product.put("DrugFormCode", f[5]);
			product.put("DrugFormText", f[6]);
			product.put("DrugStrengthAndUnitText", f[7]);
			product.put("RouteOfAdministrationCode", f[8]);
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> products = (List<Map<String, Object>>) drug.get("DrugInfoStructure");
			products.add(product);
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		Map<String, Object> container = new LinkedHashMap<>();
		container.put("ValidFromDate", df.format(calendar.getTime()));
		calendar.add(Calendar.DAY_OF_MONTH, mValidDays);
		container.put("ValidToDate", df.format(calendar.getTime()));
		container.put("ActiveSubstanceStructure", new ArrayList<>(drugs.values()));
		return container;
	}
}
