package vn.calridor.game.electro.payment.scratch;

/**
 * The game's resource ids of its scratch dialog, read by EsPaymentManager.prepareScratch.
 */
public class EsScratchRInfo {
	public int layoutFileId;
	public int rootLayoutId;
	public int txtScratchCodeId;
	public int rdoScratchVinaId;
	public int rdoScratchMobiId;
	public int rdoScratchViettelId;
	public int tbrScratchSeriId;
	public int txtScratchSeriId;
	public int tvScratchDescriptionId;
	public int strScratchDescriptionId;
}
