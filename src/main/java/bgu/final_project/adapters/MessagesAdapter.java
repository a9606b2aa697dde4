/*
 * Binds a list of Parse message objects to rows built from activity_messages_msg_layout, showing
 * each object's "Subject" and "Content" strings. setMessages replaces the backing list and asks
 * the view to redraw.
 */
package bgu.final_project.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bgu.final_project.R;

import com.parse.ParseObject;

import java.util.List;

public class MessagesAdapter extends BaseAdapter {
    private Context _context;
    private List<ParseObject> _messages;
    private LayoutInflater _inflater;

    public MessagesAdapter(Context context, List<ParseObject> messages){
        // The caller's list is stored as is, so changes made to it later appear after the next
        // notifyDataSetChanged.
        this._messages = messages;
        this._context = context;
        this._inflater = LayoutInflater.from(this._context);
    }

    public void setMessages(List<ParseObject> messages){
        this._messages = messages;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this._messages.size();
    }

    @Override
    public Object getItem(int position) {
        return this._messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParseObject dataItem = this._messages.get(position);
        View rowView = convertView;
        // Inflate only when there is no recycled row. A recycled row already holds both TextViews,
        // and both are refilled below, so no text from an earlier message remains.
        if(rowView == null){
            rowView = this._inflater.inflate(R.layout.activity_messages_msg_layout, parent, false);
        }

        TextView txtSubjectContent = (TextView)rowView.findViewById(R.id.txt_subjectContent);
        TextView txtMsgBody = (TextView)rowView.findViewById(R.id.txt_msgBody);

        // The "Subject" and "Content" keys must match the Parse field names, or getString yields
        // no text for the row.
        txtSubjectContent.setText(dataItem.getString("Subject"));
        txtMsgBody.setText(dataItem.getString("Content"));

        return rowView;
    }
}
