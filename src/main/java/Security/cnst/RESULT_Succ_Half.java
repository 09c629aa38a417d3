package Security.cnst;

/**
 * code  定义
 *
 */

public interface RESULT_Succ_Half
{
	/**
	 * 半包成功
	 */
	public static final int value = 10;
}
