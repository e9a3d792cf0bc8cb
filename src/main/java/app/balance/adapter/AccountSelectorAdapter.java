/*
 * Shows a fixed number of numbered account buttons in a RecyclerView and marks the one whose
 * number equals the selected value. Rows carry no model data: each label is the account_short
 * string followed by the row's position plus one. A tap reports that 1-based number to the
 * registered listener, and setSelectedPosition rebinds every row so the check mark moves.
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

public class AccountSelectorAdapter extends  RecyclerView.Adapter<AccountSelectorAdapter.AccountHolder> {
    /**
     * Callback for taps; it receives the 1-based account number, not the adapter position.
     */
    public interface OnAccountSelectedListener {
        public abstract  void onAccountSelected(int position);
    }
	private Context context; 
	private int count;
	/**
	 * Holds a 1-based account number; 0 or any value above count leaves no row marked.
	 */
	private int selectedPosition;
    private OnAccountSelectedListener listener;


	public AccountSelectorAdapter(Context context, int count, int selectedPosition){
		this.context = context;
        this.count = count;
        this.selectedPosition = selectedPosition;
	}

     /**
      * Expects a 1-based number; the full rebind is needed so the previously marked row is cleared
      * as well as the new one marked.
      */
     public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
     }
	
	@Override
	public int getItemCount() {
		return count;
	}

	@Override
	public void onBindViewHolder(AccountHolder holder, final int position) {
         // Account numbers are 1-based
         holder.buttonView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(listener != null){
                     listener.onAccountSelected(position + 1);
                 }
             }
         });

         String accountName = context.getString(R.string.account_short) +  String.valueOf(position + 1);

         holder.buttonTextView.setText(accountName);

         // Both branches must set the state, because a recycled holder keeps the selection of the
         // row it last showed.
         if(position + 1 == selectedPosition) {
           holder.buttonView.setSelected(true);
             holder.selectedImageView.setVisibility(View.VISIBLE);
         } else {
             holder.buttonView.setSelected(false);
             holder.selectedImageView.setVisibility(View.GONE);
         }
	}

	@Override
	public AccountHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_item_layout, null);
	    AccountHolder holder = new AccountHolder(view);
	    return holder;
	}

	public static class AccountHolder extends RecyclerView.ViewHolder {
		public View container;
        public ViewGroup buttonView;
        public TextView buttonTextView;
        public ImageView selectedImageView;

		public AccountHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.apiKeysAccountContainer);
            buttonView = (ViewGroup)itemView.findViewById(R.id.apiKeysAccountButton);
             buttonTextView = (TextView)itemView.findViewById(R.id.apiKeysAccountButtonText);
            selectedImageView = (ImageView)itemView.findViewById(R.id.apiKeysAccountSelectedImage);
		}
	}

    public void setOnAccountSelectedListener(OnAccountSelectedListener listener) {
        this.listener = listener;
    }
}
