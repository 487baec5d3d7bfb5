/*
 * Form for submitting a score: OK copies the three text fields into GMIDlet's static player fields
 * and, when name and email are non-empty, starts a background thread whose run sends them with the
 * score as an HTTP GET query and then returns to the main canvas. saveGame merges the score into
 * the main canvas's five-entry high score table and writes the table and player details as one
 * delimited string into record 1 of a record store. loadGame reads that string into saveData, or
 * creates the record with a default table. Both methods share the static recordStore, which
 * closeStore closes and sets to null.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreForm extends Form implements Runnable, CommandListener {
	
	/**
	 * Not changed in this class; read by saveGame and by run.
	 */
	static int score = 0;	
	private int responseCode; 
	private HttpConnection conn;
	private static RecordStore recordStore;
	/**
	 * Holds the last string written or read; loadGame replaces it with the record contents.
	 */
	static String saveData = "0%A!B";
	private TextField nameField;
	private TextField emailField;
	private TextField countryField;
	private Command cancelCommand;
	private Command okCommand = new Command("OK", Command.SCREEN, 1);
	private Thread t;  

	public ScoreForm() { 		
		super("Submit Your Score");
		
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);			
			// Name and email are overwritten just below from GMIDlet's fields, while the country
			// field keeps a single space as its initial text.
			nameField = new TextField("Name:", " ", 15, TextField.ANY); 
			emailField = new TextField("Email:", " ", 30, TextField.ANY);
			countryField = new TextField("Country:", " ", 30, TextField.ANY); 
			
			if (GMIDlet.playerName != null) nameField.setString(GMIDlet.playerName);
			if (GMIDlet.email != null) emailField.setString(GMIDlet.email);


			addCommand(okCommand);
			addCommand(cancelCommand);
			append(nameField);
			append(emailField);
			append(countryField);
		
			t = new Thread(this); 
			setCommandListener(this);
		 
	}

	public final void commandAction( Command c, Displayable s ) {  
		if(c == okCommand){
			GMIDlet.playerName = nameField.getString(); 
			GMIDlet.email = emailField.getString();
			GMIDlet.country = countryField.getString(); 

			// A value made only of spaces counts as filled in here.
			if (!GMIDlet.playerName.equals("") && GMIDlet.playerName != null && !GMIDlet.email.equals("") && GMIDlet.email != null) {
				        append("Name:" + GMIDlet.playerName + "\n" + "Email: " + GMIDlet.email + "\n" + "Score: " + ScoreForm.score + "\n");
						// one submission at a time; a thread runs only once, so each OK gets a new one
						if (!t.isAlive()) {
							t = new Thread(this);
							t.start();
						}
					 
			 } else {
				 append("Please fill in name and e-mail\n");
				 
				}
			}
		else if (c == cancelCommand) {
			// The main canvas gets the same state value that run sets after a completed
			// submission.
			GMIDlet.mainCanvas.screenState = 10002;	
	       GMIDlet.display.setCurrent(GMIDlet.mainCanvas);
		}
 }
	
	public final void saveGame() {
		System.out.println("saveGame is called...");
		boolean isNewScore = false;
		// The carried score and name start as the player's own and are swapped down the table.
		int returnPlayerScore = ScoreForm.score; 
		String returnPlayerName = GMIDlet.playerName;
		int tmpScore;
		String tmpName;
		// Insert the score into the top five, shifting the lower entries down
		for (int i = 0; i < 5; i++) {
			// Example: table 50,40,30,20,10 and score 35: slots 0 and 1 stay, slot 2 takes 35 and
			// carries 30, slot 3 takes 30 and carries 20, slot 4 takes 20 and carries 10, which
			// drops off, giving 50,40,35,30,20. A tie goes below the existing entry.
			if (GMIDlet.mainCanvas.highScores[i] < returnPlayerScore) {
				isNewScore = true;
				tmpScore = GMIDlet.mainCanvas.highScores[i];
				GMIDlet.mainCanvas.highScores[i] = returnPlayerScore;
				returnPlayerScore = tmpScore;
				tmpName = GMIDlet.mainCanvas.highScoreNames[i];
				GMIDlet.mainCanvas.highScoreNames[i] = returnPlayerName;
				returnPlayerName = tmpName;
			}

		}

		// Each name is followed by a different separator before its score, then come player name,
		// email and country; the default string in loadGame has the same layout.
		saveData = GMIDlet.mainCanvas.highScoreNames[0] + "@" + GMIDlet.mainCanvas.highScores[0] + "/" + GMIDlet.mainCanvas.highScoreNames[1] + "*" + GMIDlet.mainCanvas.highScores[1] + "~" + GMIDlet.mainCanvas.highScoreNames[2] + "^" + GMIDlet.mainCanvas.highScores[2] + "(" + GMIDlet.mainCanvas.highScoreNames[3] + ")" + GMIDlet.mainCanvas.highScores[3] + "!" + GMIDlet.mainCanvas.highScoreNames[4] + "#" + GMIDlet.mainCanvas.highScores[4] + "%" +  GMIDlet.playerName + "&" + GMIDlet.email + "$" + GMIDlet.country + "+";
		
		byte[] b;
		try {
			try {
				ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
				DataOutputStream dataOutput = new DataOutputStream(byteOutput);
				// writeUTF prefixes the string with a two-byte length, which readUTF in loadGame
				// expects.
				dataOutput.writeUTF(saveData);
				b = byteOutput.toByteArray();
				
				dataOutput.close();
				
			} catch (IOException e) {
				// Rethrown as a RecordStoreException so the single outer catch handles both kinds
				// of failure.
				throw new RecordStoreException();
			}
			
			recordStore = RecordStore.openRecordStore("DDBB", true);
			// Record 1 exists only after loadGame has created it; otherwise setRecord throws a
			// RecordStoreException that is only printed.
			recordStore.setRecord(1, b, 0, b.length); //set record
			closeStore();
		}catch (RecordStoreException rse) {
			closeStore();
			System.out.println(rse);
		}
	}
	
	static void loadGame() {
		System.out.println("getRecord called...");  
		
		try {
			recordStore = RecordStore.openRecordStore("DDBB", true);
		
		// In a new store addRecord assigns record id 1, which saveGame and the read branch below
		// rely on.
		if( recordStore.getNumRecords() == 0 ) //no game has been saved before, so create a new one
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			try{  
				byte[] b;
				try {
					saveData = "A@0/B*0~C^0(D)0!E#0%&$+";
					
					dos.writeUTF(saveData);
					b = baos.toByteArray();
					dos.close();		
					
				}catch (IOException rse) {
					System.out.println(rse);
					throw new RecordStoreException();
				}
				  
				recordStore.addRecord(b, 0, b.length);
				 
			}catch (RecordStoreException rse) {
			    // closeStore sets the field to null, so the closing call at the end of the method
			    // then does nothing.
			    closeStore();  	 
				System.out.println(rse);
			} 
		}else { // Read the saved scores
	        byte[] b;  	 
	        // getRecord returns null for a record stored with no data.
	        if( ( b = recordStore.getRecord(1)) != null ){
			 	try{			 		
			 		ByteArrayInputStream bais = new ByteArrayInputStream(b);
			        DataInputStream dis = new DataInputStream(bais);
			        	        			        			     
			        saveData = dis.readUTF();

			        System.out.println("gameData=" + saveData);
			        
			        dis.close();
			      
			        // An empty stored string falls back to the default table.
			        if(saveData.equals("")) {
			        	   saveData = "A@0/B*0~C^0(D)0!E#0%&$+";			        			        	
			           }

				}catch(IOException e) { }
			 }                         
			}
		}catch (RecordStoreException rse) {
			System.out.println(rse);
		}
		closeStore();
	}
	
	private static void closeStore() {
		  // A null field means the store is already closed, so repeated calls do nothing.
		  if (recordStore != null) {
		     try {
		        recordStore.closeRecordStore();
		     }
		     catch (RecordStoreException rse) {}
		     recordStore = null;
		  }
		}

	// Percent-encodes a value for use in a URL query string
	static String urlEncode(String s) {
		// Example: "a b/é" becomes a%20b%2F%C3%A9, since the space, the slash and each UTF-8 byte
		// of é are percent-encoded.
		String value = String.valueOf(s);
		byte[] bytes;
		try {
			bytes = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = value.getBytes();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '*') {
				sb.append((char) c);
			} else {
				sb.append('%');
				// Pads bytes below 0x10 to two hex digits, so 0x0A becomes %0A.
				if (c < 0x10) sb.append('0');
				sb.append(Integer.toHexString(c).toUpperCase());
			}
		}
		return sb.toString();
	}

	public final void run() {
		append("Please wait while retrieving online scores...");
		try {
			System.out.println("midlet.newlyname=" + GMIDlet.playerName);
			System.out.println("midlet.newlycountry=" + GMIDlet.country);
			System.out.println("midlet.newlyemai=" + GMIDlet.email);
			
			// Spaces in the name become underscores before encoding; the score is a plain number
			// and is not encoded.
			conn = (HttpConnection) Connector.open("http://scores.example/backend/scoresubmission.asp?game=UraniumInc&name=" + urlEncode(GMIDlet.playerName.replace(' ', '_')) + "&score=" + ScoreForm.score + "&series=N60" + "&email=" + urlEncode(GMIDlet.email) + "&country=" + urlEncode(GMIDlet.country));
			// Reading the response code sends the request, and any code, not only success, leads
			// on to the return below.
			responseCode = conn.getResponseCode();			      
			System.out.println("xxxxxxxxxxxxx:" + responseCode);
			// Removes every form item, including the wait message and earlier summaries, before
			// leaving.
			while (size() > 0 ){
				delete(size() - 1);
			}
			// Without OK the form cannot start another submission after a completed request.
			removeCommand(okCommand);
			GMIDlet.mainCanvas.screenState = 10002;
	        GMIDlet.display.setCurrent(GMIDlet.mainCanvas);
			
		 } catch ( Exception ce ) {   			    
				ce.printStackTrace();
				// On failure the form stays shown with only this message, and OK remains for
				// another attempt.
				while (size() >= 1){
					delete(size() - 1);
				}
			 append("Connection Failed\n");			 
		 } finally {
			// Runs after both success and failure, so the connection is closed either way.
			if (conn != null) {
				try {
					conn.close();
				} catch (IOException e) { }
			}
		}      
	}   
}
