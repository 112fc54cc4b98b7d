/*
 * Callback contract: getData receives a raw response string to process.
 */
package dranoro.com.munnivilobdonyar;

public interface GetResponse {

	public void getData(String result);

}
