/*
 * Tells whether a package name appears in the bundled asset game_memory.txt. A lazily created
 * singleton reads the asset once into a cached string and checks each later query against it.
 */
package com.cydalin.evletro.process.game;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameMemoryChecker {

  private static GameMemoryChecker instance = null;
  private Context context;
  private String cachedText;
  
  public GameMemoryChecker() {
  }
  
  public GameMemoryChecker(Context context){
    this.context = context;
  }
  
  /**
   * The first caller's context is kept, and contexts passed on later calls are ignored.
   */
  public static synchronized GameMemoryChecker getInstance(Context context) {
    if( instance == null ) {
      instance = new GameMemoryChecker( context );
    }
    return instance;
  }
  
  public boolean isGameMemory(String packageName) {

   InputStream in;
  try {
   // If the asset fails to open, the cache stays null, so the next call tries to read it again.
   if( cachedText == null ) {
     in = context.getResources().getAssets().open("game_memory.txt");
     if( in != null ) cachedText = readAll(in);
   }

   if( cachedText != null ){
      // This is a plain substring match, so a query for "com.a" also matches a listing of
      // "com.ab".
      if( cachedText.contains(packageName)) return true;
   }
   
   
  } catch (IOException e) {

   e.printStackTrace();
  }
  return false;
  }
  
  private String readAll( InputStream in ) {
    ByteArrayOutputStream os = new ByteArrayOutputStream() ;
    byte[] buffer = new byte[1024];
    int count;
    try {
     while ( ( count = in.read(buffer)) != -1 ){
       os.write(buffer, 0, count);
     }
     os.close();
     in.close();
    } catch (IOException e) {
     e.printStackTrace();
    }
    return os.toString();
  }
}
