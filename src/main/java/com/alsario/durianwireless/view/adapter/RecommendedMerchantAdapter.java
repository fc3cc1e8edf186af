/*
 * Binds a list of MerchantInfo objects to merchant rows, setting the name, description and detail
 * texts. When a merchant has an image URL, the picture is downloaded into the row's image view
 * through the UserManager instance. A MerchantImageListener receives each download's response.
 */
package com.alsario.durianwireless.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.content.MerchantInfo;
import com.alsario.durianwireless.content.UserManager;

import java.util.List;

public class RecommendedMerchantAdapter extends RecyclerView.Adapter{
	private Context context=null;
	   /**
     * 缓存对象
     */
    private UserManager settings = null;
	/**
     * 集合数据
     */
    private List merchants = null;

	public  RecommendedMerchantAdapter(Context c,List m) 
	{
		this.context =c;
		this.merchants=m;
		// The UserManager is fetched once here and reused for every image download started in
		// onBindViewHolder.
		settings = UserManager.getInstance(context);
	}
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) 
    {
       RecommendedMerchantViewHolder viewHolder = (RecommendedMerchantViewHolder) holder;
	MerchantInfo minfo=(MerchantInfo) merchants.get(position);
        viewHolder.nameText.setText(minfo.getName());
        viewHolder.descText.setText(minfo.getDescription());
        viewHolder.extraText.setText(minfo.getDetail());
        if(minfo.getImageUrl() !=null)
        {
        // A new listener is created on every bind; the two zero arguments are passed as given.
        settings.downloadFaceImage(minfo.getImageUrl(),viewHolder.drawImage,0, 0, new MerchantImageListener(RecommendedMerchantAdapter.this));
        }
        else
        {
        // Clearing the drawable stops a recycled row from still showing the previous merchant's
        // image when this merchant has no URL.
        viewHolder.drawImage.setImageDrawable(null);
        }
    }
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
    {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.alsario_app_recommended_merchant_item, parent, false);
     return new RecommendedMerchantViewHolder(v);
    
    }
  public int getItemCount() 
  {
      // merchants must not be null, or this call throws NullPointerException.
      return merchants.size();
    }
}
