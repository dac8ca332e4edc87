/*
 * An Android input method whose own keyboard view holds only a button that opens the system
 * input-method picker, while the InputController methods do the editing. isSupported commits a
 * string and runInputAction selects all text, collapses the selection, reads the selected text or
 * fires the editor's action, each through the current InputConnection. Lifecycle changes are sent
 * out as status broadcasts, and a USB disconnect opens the picker. The ConnectionState listener
 * and the USB receiver are set up in onCreate and torn down in onDestroy.
 */
package com.cydalin.evletro.ime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.ConnectionState;
import com.cydalin.evletro.daemon.InputController;

public class EvleTroImeKeyboard extends InputMethodService implements InputController {
	/**
	 * Last status broadcast; it starts at 0, so the first broadcastStatus(1) always goes out.
	 */
	private int imeStatus = 0;
	private ExtractedTextRequest extractRequest = new ExtractedTextRequest();
    private UsbStateReceiver usbReceiver;

	public EvleTroImeKeyboard(){
		super();
		// Large hints ask the editor to return its whole text, so applySelection can take the full
		// length from it.
		extractRequest.hintMaxChars = 100000;
		extractRequest.hintMaxLines = 10000;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
        Log.v("EvleTroImeKeyboard", "onCreate");
		// Registers this service as ConnectionState's listener; onDestroy sets it back to null
		// before super.onDestroy.
		ConnectionState.setListener(this);
		IntentFilter usbFilter = new IntentFilter();
		usbFilter.addAction("android.hardware.usb.action.USB_STATE");
		usbReceiver = new UsbStateReceiver();
		registerReceiver(usbReceiver, usbFilter);
		// Status codes sent: 1 on create, 2 on destroy, 3 when the input view starts, 4 when input
		// finishes.
		broadcastStatus(1);
	}

	@Override
	public void onDestroy() {
        Log.v("EvleTroImeKeyboard", "onDestroy");
		unregisterReceiver(usbReceiver);
		broadcastStatus(2);
		ConnectionState.setListener(null);
		super.onDestroy();
	}
	

    @Override
	public View onCreateInputView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        RelativeLayout imeView = (RelativeLayout) inflater.inflate(R.layout.layout_ime, null);
        ImageButton selectBtn = (ImageButton) imeView.findViewById(R.id.ime_btn_select);
        selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImePicker();
			}
		});
		return imeView;
	}


	@Override
	public View onCreateCandidatesView() {
		// No candidates strip is shown.
		return null;
	}

    @Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
	}

	@Override
	public void onFinishInput() {
		super.onFinishInput();
		broadcastStatus(4);
	}
	
	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		broadcastStatus(3);
	}


	@Override
	public boolean isSupported(String type) {
		// Commits the given string at the cursor; returns false when no editor is connected or the
		// commit fails.
		boolean isDone = false;
			isDone = commitText(type);
		return isDone;
	}

	@Override
	public String runInputAction(InputAction action, String params) {
		// Only getImeSelectionText yields a value; every other action, and any action not listed,
		// returns null whether or not it worked.
		String result = null;
		
		if(action == InputAction.setImeSelectionAll) {
			applySelection(true);
		} else if(action == InputAction.cancelImeSelection) {
			applySelection(false);
		} else if(action == InputAction.getImeSelectionText) {
			result = getSelectedText();
		} else if(action == InputAction.sendEntryKey) {
			performEditorAction();
		}
		return result;
	}
	private boolean commitText(CharSequence text){
		boolean done = false;
		InputConnection conn = getCurrentInputConnection();
		if(conn != null){
			// newCursorPosition 1 places the cursor just after the inserted text.
			done = conn.commitText(text, 1);
		}
		return done;
	}
	
	private boolean applySelection(boolean all){
		boolean done = false;
		InputConnection conn = getCurrentInputConnection();
		if(conn != null){
			ExtractedText extraText = conn.getExtractedText(extractRequest, 0);
			// getExtractedText can return null when the editor gives no text; the
			// NullPointerException is swallowed and false is returned.
			try {
				int len = extraText.text.length();
				Log.v("EvleTroImeKeyboard", "len=" + len);
				if(all){
					done = conn.setSelection(0, len);
				} else {
					// false collapses the selection to a cursor at the end, e.g. a length of 12
					// gives setSelection(12, 12).
					done = conn.setSelection(len, len);
				}
			} catch (NullPointerException e){
				//ignore
			}
		}
		return done;
	}
	
	private String getSelectedText(){
		String text = null;
		InputConnection conn = getCurrentInputConnection();
		if(conn != null){
			CharSequence cs;
			try {
				// Returns null when nothing is selected, so cs.toString() throws and the method
				// returns null. Flag 0 asks for plain text without styles.
				cs = conn.getSelectedText(0);
				cs = conn.getSelectedText(0);
				text = cs.toString();
			} catch (NullPointerException npe) {
				//ignore
			}
		}
		return text;
	}
	
	private void broadcastStatus(int status){
        // Repeated statuses are dropped, e.g. two onFinishInput calls in a row send 4 once.
        if(status != imeStatus) {
        	imeStatus = status;
            Intent intent = new Intent("android.intent.action.EvleTroImeNotify_BROADCAST");
            intent.putExtra("status", status);
            sendBroadcast(intent);
        }
	}
	
	private void showImePicker(){
		InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imeManager.showInputMethodPicker();
	}
	
    private void performEditorAction(){
    	InputConnection conn = getCurrentInputConnection();
    	if(conn != null) {
    		EditorInfo attribute = getCurrentInputEditorInfo();
    		if(attribute != null) {
                // Keeps only the action bits of imeOptions and drops flags such as
                // IME_FLAG_NO_EXTRACT_UI. Editors with no action set get nothing sent.
                int action = attribute.imeOptions&EditorInfo.IME_MASK_ACTION;
                if(action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED){
                	Log.v("EvleTroImeKeyboard", "actionId=" + action);
                	conn.performEditorAction(action);
                }
    		}
    	}
    }
    
    /**
     * Listens for the USB state broadcast registered in onCreate; when the extra connected is
     * false it opens the input-method picker.
     */
    private class UsbStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("android.hardware.usb.action.USB_STATE")){
            	boolean connected = intent.getExtras().getBoolean("connected");
                if(!connected){
                	showImePicker();
                }
            }
        }
    }
}
