/*
 * Settings view for the magic-wall mode. It inflates a seek bar and passes each new position
 * straight to the mode's tolerance.
 */
package com.talvovo.android.cipcam.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.talvovo.android.cipcam.R;
import com.talvovo.android.cipcam.action.mode.MagicWallMode;

public class MagicWallDetailFragment extends DetailFragment<MagicWallMode> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detailfragment_magicwall_details, container, false);

        SeekBar seekbarTolerance = view.findViewById(R.id.detail_magicwall_transparency_seekbar);
        
        seekbarTolerance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
