package contacts.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.TextHighlighter;

/**
 * The numbers of one contact, one row each, inside the contact's row. With a search keyword the
 * matching part of each number is highlighted.
 */
public class MultiNumberAdapter extends BaseAdapter {
    private final Context context;
    private final String[] numbers;
    private final String keyword;

    public MultiNumberAdapter(Context context, String[] numbers, String keyword) {
        this.context = context;
        this.numbers = numbers == null ? new String[0] : numbers;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return numbers.length;
    }

    @Override
    public Object getItem(int position) {
        return numbers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.multi_number_item, parent, false);
        }
        TextView numberText = (TextView) convertView.findViewById(R.id.multi_number_text);
        numberText.setTypeface(FontUtil.getTypeface());
        String number = numbers[position].replaceAll(" ", "");
        if (keyword == null || "".equals(keyword)) {
            numberText.setText(number);
        } else {
            numberText.setText(TextHighlighter.highlightMatches(context, number, keyword));
        }
        return convertView;
    }
}
