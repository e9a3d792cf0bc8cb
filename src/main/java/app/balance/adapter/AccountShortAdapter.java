/*
 * Lists one numbered button per status entry, each with that entry's message shown as a label, and
 * marks the entry whose 1-based number equals the selected value. The constructor copies the given
 * statuses into a private list, so later additions or removals in the caller's list do not reach
 * the adapter. Taps report position plus one to the listener, and setSelectedPosition rebinds all
 * rows to move the mark.
 */
package app.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.exchange.model.StatusFlags2;

import java.util.ArrayList;

public class AccountShortAdapter extends  RecyclerView.Adapter<AccountShortAdapter.AccountShortHolder> {
    public interface OnAccountShortClickListener {
        public abstract  void onAccountShortClick(int position);
    }
	private Context context; 
	/**
	 * Never null after construction; a null argument yields an empty list and so zero rows.
	 */
	private ArrayList<StatusFlags2> accounts;
	/**
	 * 1-based, matching the numbers sent to the listener; 0 marks no row.
	 */
	private int selectedPosition;
    private OnAccountShortClickListener listener;


	public AccountShortAdapter(Context context, ArrayList<StatusFlags2> statuses, int selectedPosition){
		this.context = context;
        this.accounts = new ArrayList<>();
        this.selectedPosition = selectedPosition;
        if(statuses != null) {
            for(StatusFlags2 status : statuses) {
                accounts.add(status);
            }
        }
	}

     /**
      * Takes a 1-based number; notifyDataSetChanged rebinds every row so the old mark is cleared
      * too.
      */
     public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
     }
	
	@Override
	public int getItemCount() {
		return accounts != null ? accounts.size() : 0;
	}

	@Override
	public void onBindViewHolder(AccountShortHolder holder, final int position) {
         final StatusFlags2 status = accounts.get(position);

         // Account numbers are 1-based
         holder.buttonView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(listener != null){
                     listener.onAccountShortClick(position + 1);
                 }
             }
         });

         String accountName = context.getString(R.string.account_short) +  String.valueOf(position + 1);

         holder.buttonTextView.setText(accountName);

          // Set on every bind so a recycled holder never shows the previous entry's message; the
          // label is made visible whatever the message holds.
          holder.accountLabelView.setText(status.getMessage());
          holder.accountLabelView.setVisibility(View.VISIBLE);


         // Example: with selectedPosition 2 only the second row (position 1) is marked; both
         // branches reset the state because holders are recycled.
         if(position + 1 == selectedPosition) {
           holder.buttonView.setSelected(true);
             holder.selectedImageView.setVisibility(View.VISIBLE);
         } else {
             holder.buttonView.setSelected(false);
             holder.selectedImageView.setVisibility(View.GONE);
         }
	}

	@Override
	public AccountShortHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_short_item_layout, null);
	    AccountShortHolder holder = new AccountShortHolder(view);
	    return holder;
	}

	public static class AccountShortHolder extends RecyclerView.ViewHolder {
		public View container;
        public ViewGroup buttonView;
        public TextView buttonTextView;


         public TextView accountLabelView;
        public ImageView selectedImageView;

		public AccountShortHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.apiKeysAccountContainer);
            buttonView = (ViewGroup)itemView.findViewById(R.id.apiKeysAccountButton);
             buttonTextView = (TextView)itemView.findViewById(R.id.apiKeysAccountButtonText);

             accountLabelView = (TextView)itemView.findViewById(R.id.accountLabel);

            selectedImageView = (ImageView)itemView.findViewById(R.id.apiKeysAccountSelectedImage);
		}
	}

    public void setOnAccountShortClickListener(OnAccountShortClickListener listener) {
        this.listener = listener;
    }
}
