/*
 * On a right-button press over a preview whose source name ends in .pdf, in any letter case, the
 * clicked line's text becomes the preview widget's data.
 */
package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

final class PdfRightClickAdapter extends MouseAdapter {
	/**
	 * In SWT, button 3 is the right mouse button.
	 */
	@Override
	public final void mouseDown(MouseEvent e) {
		// 右键点击 PDF 内容时记录点击处所在行
		if (e.button == 3 && MainUI.textPreview.getViewModel().getSource() != null
				&& MainUI.textPreview.getViewModel().getSource().toLowerCase().endsWith(".pdf")) {
			// The point is turned into a character offset, then a line index, then that line's
			// text; a point with no character under it makes getOffsetAtLocation throw, and the
			// catch stores an empty string instead.
			try {
				Point point = new Point(e.x, e.y);

				// 1. 获取偏移量
				int offset = MainUI.textPreview.getOffsetAtLocation(point);

				// 2. 将偏移量转换为行号
				int lineIndex = MainUI.textPreview.getLineAtOffset(offset);

				// 3. 获取该行内容
				String lineText = MainUI.textPreview.getLine(lineIndex);
				System.out.println(lineText);
				MainUI.textPreview.setData(lineText);
			} catch (Exception ex) {
				System.out.println("not correct offset" + ex.getMessage());
			    MainUI.textPreview.setData("");
			}
		}
	}
}
