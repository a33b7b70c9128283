/*
 * Mutable record filled field by field through setters. Only the file id and the last-segment flag
 * can be read back. The reader attaches it to a decode result when the decoder supplies one.
 */
package app.pdf417;

public final class Pdf417Metadata {

  /**
   * segmentCount, timestamp, fileSize and checksum start at -1 until they are set, whereas
   * segmentIndex starts at 0.
   */
  private int segmentCount = -1;
  private String fileId;
  private int segmentIndex;
  private long timestamp = -1;
  private String sender;
  private String addressee;
  private String fileName;
  private long fileSize = -1;
  private int checksum = -1;
  private boolean lastSegment;
  private int[] optionalData;

  public String getFileId() {
    return fileId;
  }

  public boolean isLastSegment() {
    return lastSegment;
  }

  public void setAddressee(String addressee) {
    this.addressee = addressee;
  }

  public void setChecksum(int checksum) {
    this.checksum = checksum;
  }

  public void setFileId(String fileId) {
    this.fileId = fileId;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setLastSegment(boolean lastSegment) {
    this.lastSegment = lastSegment;
  }

  /**
   * Stores the given array reference itself.
   */
  public void setOptionalData(int[] optionalData) {
    this.optionalData = optionalData;
  }

  public void setSegmentCount(int segmentCount) {
    this.segmentCount = segmentCount;
  }

  public void setSegmentIndex(int segmentIndex) {
    this.segmentIndex = segmentIndex;
  }

  public void setSender(String sender) {
    this.sender = sender;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }
}
