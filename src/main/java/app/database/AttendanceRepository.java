/*
 * Singleton that requests attendance data from the event host and keeps three in-memory lists,
 * which other code fills through the setters and reads through the getters. fetchAttendances picks
 * a user-specific or a public endpoint by whether a user resource is given. fetchAttendancePage
 * uses a page URL as the host. Every request sends the event credentials from ApiConfig, and every
 * result goes unchanged to an optional listener; no response is written into the lists here.
 */
package app.database;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiClient;
import app.api.ApiConfig;
import app.network.model.MediaData;
import app.network.model.Resource;

public class AttendanceRepository {
	private static final AttendanceRepository instance = new AttendanceRepository();

	/**
	 * The getters return these lists themselves, so a caller that changes a returned list changes
	 * what every other caller sees; the setters replace the reference rather than copying.
	 */
	private List<Object> attendances = new ArrayList<>();
	private List<Object> attendanceItems = new ArrayList<>();
	private List<String> attendanceNames = new ArrayList<>();

	public interface AttendanceListener {
		void onSuccess(final MediaData mediaData);

		void onError(final VolleyError error);
	}

	public interface PagedAttendanceListener {
		void onSuccess(final MediaData mediaData);

		void onError(final VolleyError error);
	}

	public static AttendanceRepository getInstance() {
		return instance;
	}

	public List<Object> getAttendances() {
		return attendances;
	}

	public List<Object> getAttendanceItems() {
		return attendanceItems;
	}

	public List<String> getAttendanceNames() {
		return attendanceNames;
	}

	public void fetchAttendances(final Resource userResource, final AttendanceListener listener) {
		// Only whether userResource is null matters here; its contents are never read.
		if (userResource != null) {
			fetchAttendancesForUser(listener);
		} else {
			fetchAttendancesDefault(listener);
		}
	}

	public void fetchAttendancePage(final String pageUrl, final boolean isAuthenticated, final PagedAttendanceListener listener) {
		// The page URL serves as the host and the path is empty, so the full address must be in
		// pageUrl. Unlike the other two fetches, this one passes the caller's isAuthenticated flag
		// and true as the two flags.
		ApiClient.configure(pageUrl)
				.getLocalized("", ApiConfig.getInstance().getEventUser(), ApiConfig.getInstance().getEventPassword(), isAuthenticated, true,
						new Response.Listener<MediaData>() {
							@Override
							public void onResponse(final MediaData mediaData) {
								if (listener != null) {
									listener.onSuccess(mediaData);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(final VolleyError error) {
								if (listener != null) {
									listener.onError(error);
								}
							}
						});
	}

	private void fetchAttendancesForUser(final AttendanceListener listener) {
		// Appends ",attendances" to the configured event base path; fetchAttendancesDefault
		// differs only in using the public path.
		final String url = ApiConfig.getInstance().getEventBase() + ",attendances";

		ApiClient.configure(ApiConfig.getInstance().getEventHost())
				.getLocalized(url, ApiConfig.getInstance().getEventUser(), ApiConfig.getInstance().getEventPassword(), false, false,
						new Response.Listener<MediaData>() {
							@Override
							public void onResponse(final MediaData mediaData) {
								if (listener != null) {
									listener.onSuccess(mediaData);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(final VolleyError error) {
								if (listener != null) {
									listener.onError(error);
								}
							}
						});
	}

	private void fetchAttendancesDefault(final AttendanceListener listener) {
		final String url = ApiConfig.getInstance().getEventPublic() + ",attendances";

		ApiClient.configure(ApiConfig.getInstance().getEventHost())
				.getLocalized(url, ApiConfig.getInstance().getEventUser(), ApiConfig.getInstance().getEventPassword(), false, false,
						new Response.Listener<MediaData>() {
							@Override
							public void onResponse(final MediaData mediaData) {
								if (listener != null) {
									listener.onSuccess(mediaData);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(final VolleyError error) {
								if (listener != null) {
									listener.onError(error);
								}
							}
						});
	}

	public void setAttendances(List<Object> attendances) {
		this.attendances = attendances;
	}

	public void setAttendanceNames(List<String> attendanceNames) {
		this.attendanceNames = attendanceNames;
	}

	public void setAttendanceItems(List<Object> attendanceItems) {
		this.attendanceItems = attendanceItems;
	}
}
