/*
 * Fills a ListView with withdrawal records for the wallet detail screen. The row layout is
 * inflated once, and its text views are stored in a holder kept in the view's tag, so recycled
 * rows skip findViewById. Each row shows five fields of one CashingDetailBean. The holder class is
 * borrowed from WalletDetailAdapter, so the row layout must contain views with matching ids.
 */
package com.dallano.findyou.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallano.findyou.R;
import com.dallano.findyou.bean.CashingDetailBean;
import com.dallano.findyou.ui.wallet.WalletDetailActivity;

import java.util.List;

public class CashingDetailAdapter extends BaseAdapter {
    private List<CashingDetailBean> list;
    WalletDetailActivity baseActivity;

    public CashingDetailAdapter(WalletDetailActivity context, List<CashingDetailBean> l) {
        baseActivity = context;
        list = l;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is kept by reference, so changes to it show up after
        // notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            WalletDetailAdapter.ViewHolder holder = null;
            if (convertView == null) {
                // Inflating with a null parent means the row's root layout_* attributes are not
                // applied.
                convertView = LayoutInflater.from(baseActivity).inflate(R.layout.cashing_detail_item, null);
                holder = new WalletDetailAdapter.ViewHolder();
                holder.textView_one = convertView.findViewById(R.id.tv_detail_one);
                holder.textView_two = convertView.findViewById(R.id.tv_detail_two);
                holder.textView_three = convertView.findViewById(R.id.tv_detail_three);
                holder.textView_money_num = convertView.findViewById(R.id.tv_detail_money_num);

                holder.textView_handle_result = convertView.findViewById(R.id.tv_detail_handle_result);
                convertView.setTag(holder);
            } else {
                // A recycled view already carries its holder in the tag, set when it was first
                // inflated.
                holder = (WalletDetailAdapter.ViewHolder) convertView.getTag();
            }
            // A position outside the list returns the row without filling it.
            if (list == null || list.size() == 0 || position >= list.size())
                return convertView;
            CashingDetailBean wallet = list.get(position);
            holder.textView_one.setText(wallet.getIdc());
            holder.textView_two.setText(wallet.getAccountid());
            holder.textView_three.setText(wallet.getAtime());
            // Concatenating with an empty string turns the value into text, so setText takes the
            // CharSequence overload rather than treating an int as a resource id.
            holder.textView_money_num.setText(wallet.getMoney() + "");
            holder.textView_handle_result.setText(wallet.getResult());
        } catch (Exception e) {
            // Any failure while binding is only logged, and the partly filled row is still
            // returned.
            e.printStackTrace();
        }
        return convertView;
    }
}
