package com.lenovo.scg.camera.voiceshutter;

/**
 * Ring buffer of 16-bit samples. idx1 is the write position and idx2 the read position. curSize
 * counts unread samples and is capped at maxSize.
 */
public class VREngineDataBuffer {
  public boolean overflow = false;
  public int idx1 = 0; //head
  public int idx2 = 0; //tail
  public short[] buffer = null;
  
  private int maxSize = 0;
  private int curSize = 0;
  
  public VREngineDataBuffer(int maxsize ) {
    maxSize = maxsize;
    buffer = new short[maxSize];
    idx1 = 0;
    idx2 = 0;
    overflow = false;
  }
  
  public int getCurSize() {
    return curSize;
  }
  
  public void reset() {
    curSize = 0;
    idx1 = 0;
    idx2 = 0;
    overflow = false;
  }
  
  public void clear() {
    buffer = null;
  }
  
  public int writeShort(short[] data, int size) {
    for(int i = 0; i < size; i++) {
      buffer[idx1] = data[i];
      idx1Add();
      curSize++;
      
      // When writes outrun reads, curSize stays at maxSize and the oldest samples are overwritten.
      if(curSize > maxSize) {
        overflow = true;
        curSize = maxSize;
      }
    }
    
    // Once the buffer is full, the read position follows the write position, so the next read
    // starts at the oldest surviving sample.
    if(curSize == maxSize) {
      idx2 = idx1;
    }
    
    if(size > maxSize) {
      overflow = true;
      size = maxSize;
    }
    
    return size;
  }
  
  /**
   * Copies without consuming. A single wrap of p is enough because idx2 < maxSize and i < curSize
   * <= maxSize.
   */
  public int getShort(short[] data, int size) {
    int len = 0;
    
    for(int i = 0; i < size; i++) {
      if(curSize - i <= 0) {
        break;
      }

      int p = idx2+i;
      if(p >= maxSize) {
        p -= maxSize;
      }
      
      data[i] = buffer[p];
      len++;
    }
    
    return len;
  }
  
  public int readShort(short[] data, int size) {
    int len = 0;
    
    for(int i = 0; i < size; i++) {
      if(curSize == 0) {
        break;
      }
      
      data[i] = buffer[idx2];
      idx2Add();
      curSize--;

      if(curSize < 0) {
        curSize = 0;
      }
      
      len++;
    }
    
    return len;
  }
  
  /**
   * Copies only while the buffer has not wrapped. After a wrap it returns 0.
   */
  public int readBuffer(short[] data, int start, int end) {
    int len = 0;
    
    int i;
    boolean isheader = true;
    
    if(overflow == false) {  
      for(i = start; i < end; i++) {
        if(i >= maxSize) {
          break;
        }
       
        // skip leading blocks of up to 80 samples whose average amplitude is below 50
        if(isheader) {
          int sum=0;
          int cnt=0;
          for(int k = i; k < (i + 80) && (k < end); k++) {
            sum+=Math.abs(buffer[k]);
            cnt++;
          }
          // cnt is at least 1 here because k starts at i, which is below end.
          if((sum / cnt) < 50) {
            // Skips the whole quiet block, and the loop's i++ lands on the next block. For
            // example, with start 0 and a quiet first block, the next check is at i = 80.
            i = i + cnt - 1;
            continue;
          }
        }
        
        isheader = false;
        data[len] = buffer[i];
        len++;
      }
    }
    
    return len;
  }
  
  /**
   * Wrapping the write position marks the buffer as overflowed, which disables readBuffer until
   * reset or restart.
   */
  private int idx1Add() {
    idx1++;
    if(idx1 >= maxSize) {
      overflow = true;
      idx1 = 0;  //loop
    }
    
    return idx1;
  }
  
  private int idx2Add() {
    idx2++;
    if(idx2 >= maxSize) {
      idx2 = 0;  //loop
    }
    
    return idx2;
  }
  
  public void restart() {
    // Keeps the unread samples plus 3200 already-read ones. For example, idx1 = 10000 and idx2 =
    // 9000 give 4200. A result below 0 or not below maxSize becomes 0.
    curSize = ((idx1 - idx2) + (1600*2));
    if(curSize < 0 || curSize >= maxSize) {
      curSize = 0;
    }
    
    // Moves the samples that end at idx1 to the front of the array, so reading restarts at index
    // 0.
    if(curSize < idx1) {
      for(int i = 0; i < curSize; i++) { 
        buffer[curSize - 1 - i] = buffer[idx1 - i];
      }
      idx1 = curSize;
    }
    else {
      // Fewer than curSize samples have been written since index 0, so everything up to idx1 stays
      // in place.
      curSize = idx1;
    }
    
    idx2 = 0;
    overflow = false;
  }
}
