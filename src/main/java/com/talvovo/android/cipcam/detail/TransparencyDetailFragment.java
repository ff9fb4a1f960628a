/*
 * Settings view for the transparency mode. Its seek bar feeds each new position to the mode, which
 * passes it straight on to the host's overlay.
 */
package com.talvovo.android.cipcam.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.talvovo.android.cipcam.R;
import com.talvovo.android.cipcam.action.mode.TransparencyMode;

public class TransparencyDetailFragment extends DetailFragment<TransparencyMode> {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detailfragment_changetransparency_details, container, false);
        
        SeekBar seekbarTransparency = view.findViewById(R.id.seekbar_detail_transparency);
        
        seekbarTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        	@Override
        	public void onStopTrackingTouch(SeekBar seekBar) {}
        	@Override
        	public void onStartTrackingTouch(SeekBar seekBar) {}
            
        	@Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	getMode().setValue(progress);
            	getMode().perform();
            }
        });        
        return view;
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
}
