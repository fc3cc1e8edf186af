/*
 * Looks up the five views of a merchant row by id once, when the row is created.
 * RecommendedMerchantAdapter sets the three texts and the image, but never sets starIcon, so that
 * icon keeps whatever the layout defines.
 */
package com.alsario.durianwireless.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.durianwireless.R;

public class RecommendedMerchantViewHolder  extends RecyclerView.ViewHolder{
 public TextView nameText;
 public TextView descText;
 public TextView extraText;
 public ImageView drawImage;
 public ImageView starIcon;

 public RecommendedMerchantViewHolder(View v) 
  {
    super(v);
    nameText = (TextView) v.findViewById(R.id.recommended_merchant_special_name);
    descText = (TextView) v.findViewById(R.id.recommended_merchant_special_text1);
    extraText=(TextView) v.findViewById(R.id.recommended_merchant_special_text2);
    drawImage=(ImageView) v.findViewById(R.id.recommended_merchant_special_draw);
    starIcon = (ImageView) v.findViewById(R.id.recommended_merchant_star_icon1);
   }
}
