/*
 * Shows an empty placeholder page with two back buttons, each of which finishes the host activity.
 * It takes no arguments and holds no state.
 */
package com.dallano.findyou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dallano.findyou.R;

public class PlayVideoKGNull extends Fragment{
    public static PlayVideoKGNull newInstance() {
        PlayVideoKGNull playVideoKGFragment = new PlayVideoKGNull();
        return playVideoKGFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_video_kg_null,container,false);
        View btn_back = view.findViewById(R.id.btn_back);
        View btn_back_two = view.findViewById(R.id.btn_back_two);
        // getActivity() is read at click time, so the fragment must still be attached to its
        // activity when either button is tapped.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    getActivity().finish();
            }
        });
        btn_back_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             getActivity().finish();
            }
        });
        return view ;
    }
}
