/*
 * Plain holder for one cell's identifiers and radio type, with public mutable fields.
 */
package utan.android.melleMex;

public class CellIDInfo {
	  public int cellId;
	  // 移动国家代码
	  public String mobileCountryCode;
	  // 移动网络代码
	  public String mobileNetworkCode;
	  public int locationAreaCode;
	  // 接入网类型
	  public String radioType;
}
