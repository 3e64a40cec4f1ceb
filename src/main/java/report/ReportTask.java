package report;

import android.content.Context;
import android.os.AsyncTask;

import com.quasavel.whocalledme.util.Codec;
import com.quasavel.whocalledme.util.EZSingletonHelper;
import com.quasavel.whocalledme.util.HttpClient;

import java.util.HashMap;

/**
 * Reports a number to the lookup server (report.php) as the given type ("is_spam", "is_scam",
 * "is_telemarketing" or the user's own label), with the phone's calling code as cc as the lookups
 * send it, so a national number lands on the record they find. Returns the server's decoded answer.
 */
public class ReportTask extends AsyncTask<Void, Void, String> {

	private final Context context;
	private final String number;
	private final String type;

	public ReportTask(Context context, String number, String type) {
		this.context = context;
		this.number = number;
		this.type = type;
	}

	@Override
	protected String doInBackground(Void... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tel_number", Codec.encode(number));
		map.put("type", type);
		map.put("device", "android");
		map.put("cc", EZSingletonHelper.getCurrentCode(context).getCountry_code());
		return Codec.decode(HttpClient.post("https://app.callerid.example/api/v1/report.php", map, "utf-8"));
	}
}
