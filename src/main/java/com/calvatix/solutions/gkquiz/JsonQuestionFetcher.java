/*
 * Reads the whole response body of a URL into one string and parses it as a JSON array. The
 * connection is disconnected on every path, so a caller gets either the array or the IOException
 * or JSONException that stopped it.
 */
package com.calvatix.solutions.gkquiz;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches the new questions that UpdateQuestionsTask stores: an HTTP GET whose body is a JSON
 * array. Any failure throws, and the task reports it as "Questions not updated".
 */
public class JsonQuestionFetcher {

	public JSONArray getJSONFromUrl(String url) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getInputStream throws IOException for error statuses such as 404, so only a
			// successful body reaches the parser.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line breaks, so they are put back; JSON treats them as
				// whitespace.
				body.append(line).append('\n');
			}
			reader.close();
			// A body that is not an array, such as an HTML page, makes this constructor throw
			// JSONException.
			return new JSONArray(body.toString());
		} finally {
			connection.disconnect();
		}
	}
}
