/*
 * Lists order events as rows with a title, a formatted time and a restore button, grouping them
 * under headers taken from each event's message. Header rows are computed once in the constructor
 * from the copied list and looked up by position while binding, so the list must not change
 * afterwards. Tapping restore hands that row's event to the listener.
 */
package app.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.exchange.model.OrderEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BackupHistoryAdapter extends RecyclerView.Adapter<BackupHistoryAdapter.BackupHolder> {
	public interface OnBackupClickListener {
		public abstract void onBackupSelected(OrderEvent backup);
	}

	private Context context; 
	/**
	 * Private copy of the constructor argument; empty when null was passed.
	 */
	private   ArrayList<OrderEvent> backups;
	/**
	 * Row indexes that show a header, in ascending order.
	 */
	private ArrayList<Integer> headerPositions;
    private OnBackupClickListener listener;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm");

	public BackupHistoryAdapter(Context context, ArrayList<OrderEvent> backups){
		this.context = context;
		this.backups = new ArrayList<OrderEvent>();
		 if(backups != null) {
			 this.backups.addAll(backups);
		 }

		// A header is shown wherever the message differs from the previous group's
		headerPositions = new ArrayList<Integer>();
		String lastEvent =  "";
		int i = 0;
		for(OrderEvent order : this.backups) {
			String message = order.getMessage();
			// Case is ignored and null messages never start a group. Example: messages A, a, B,
			// null, A give headers at 0, 2 and 4.
			if(message != null && !message.equalsIgnoreCase(lastEvent)) {
				lastEvent = message;
				headerPositions.add(i);
			}
			i ++;
		}

	}

	
	@Override
	public int getItemCount() {
		return backups != null ? backups.size() : 0;
	}

	@Override
	public void onBindViewHolder(BackupHolder holder, int position) {
		final OrderEvent signalBackup = backups.get(position);

		if(headerPositions.contains(position)) {
			holder.headerView.setVisibility(View.VISIBLE);
			// Underscores become spaces for display, e.g. A_B shows as A B.
			String eventTitle = signalBackup.getMessage();
			if(eventTitle != null) {
				eventTitle = eventTitle.replace("_", " ");
			}
			holder.deviceTitleView.setText(eventTitle);
		} else {
			// Hidden explicitly because the holder may have shown a header for another row.
			holder.headerView.setVisibility(View.GONE);
		}
		String title = context.getString(R.string.account) + signalBackup.getOrderIndex();
		holder.backupTitleView.setText(title);
 
		long timeStampSeconds = signalBackup.getTimestamp();
		// The event timestamp is in seconds; DateFormat.format accepts a Number as epoch
		// milliseconds, so it is scaled by 1000 and rendered as dd-MM-yy HH:mm in the default time
		// zone.
		long timeStampMilliseconds = timeStampSeconds * 1000L;
		String date = dateFormat.format(timeStampMilliseconds);
		 
		holder.backupDateView.setText(date);

		holder.restoreButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
               if(listener != null) {
                   listener.onBackupSelected(signalBackup);
               }
			}
		});
 
 
	}

	@Override
	public BackupHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_history_backup_rd_item_row, null);
	    BackupHolder holder = new BackupHolder(view);
	    return holder;
	}

	public static class BackupHolder extends RecyclerView.ViewHolder {
		public TextView deviceTitleView;
		public TextView backupTitleView;
		public TextView restoreButtonView;
		public TextView backupDateView;
		public View container;
		public ViewGroup headerView;

		  

		public BackupHolder(View itemView) {
			super(itemView);
			container =   itemView.findViewById(R.id.container_view);
			headerView =  (ViewGroup)itemView.findViewById(R.id.backupHeaderView);
			deviceTitleView =   (TextView)itemView.findViewById(R.id.deviceTitle);
			backupTitleView =    (TextView)itemView.findViewById(R.id.backupTitle);
			backupDateView =  (TextView)itemView.findViewById(R.id.backupDate);
			restoreButtonView =   (TextView)itemView.findViewById(R.id.restoreButton);
			 

		}
	}

    public void setOnBackupClickListener(OnBackupClickListener listener) {
        this.listener = listener;
    }
}
