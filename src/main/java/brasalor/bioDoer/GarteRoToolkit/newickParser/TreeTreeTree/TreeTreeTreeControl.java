/*
 * Shows the panels from TreeTreeTree in a scrollable window and rebuilds them from the same
 * configuration file on demand. process reads the file once, sizes a base panel and adds a Refresh
 * button plus Auto Refresh and Update View check boxes. One listener does every rebuild. A timer
 * calls it on the Swing event thread every half second while Auto Refresh is ticked, and stops
 * once the base panel is no longer valid.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

public class TreeTreeTreeControl {
	private File inFile;

	public File getInFile() {
		return inFile;
	}

	public void setInFile(File inFile) {
		this.inFile = inFile;
	}

	public void process() throws Exception{
		final TreeTreeTree ttt=new TreeTreeTree();
		ttt.setInConfig(inFile);
		ArrayList<JIGSubPanel> subPanelArr=ttt.showMeYourPower();
		// The first size comes from the last panel's first two points: width is point1.x + 50 and
		// height is point1.y − point0.y + 50. Points (350,0) and (650,800) give 700×850. The list
		// always holds at least one panel.
		Point2D[] lastDimension=subPanelArr.get(subPanelArr.size()-1).getPoints();
		final JIGBasePanel jigPanel=new JIGBasePanel((int)lastDimension[1].getX()+50,(int)(lastDimension[1].getY()-lastDimension[0].getY())+50);
		
		for(JIGSubPanel curSubPanel:subPanelArr){
			jigPanel.addSubPanel(curSubPanel);
		}
		final JScrollPane jsp=new JScrollPane(jigPanel);
		
		
		
		
		
		
		
		JFrame curJf=new JFrame();
		curJf.setTitle("TreeTreeTree");
		curJf.setSize(jigPanel.getSize());
		curJf.setPreferredSize(jigPanel.getSize());
		curJf.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp,BorderLayout.CENTER);
		
		
		JButton refreshButton=new JButton("Refresh");
		
		JPanel controlPanel=new JPanel();
		controlPanel.setLayout(new BorderLayout());
		controlPanel.add(refreshButton,BorderLayout.CENTER);
		
		JPanel refreshPanel=new JPanel();
		refreshPanel.setLayout(new GridLayout(2,1));
		final JCheckBox autoRefreshCheckBox=new JCheckBox("Auto Refresh");
		final JCheckBox autoUpdateCheckBox=new JCheckBox("Update View");
		
		refreshPanel.add(autoRefreshCheckBox);
		refreshPanel.add(autoUpdateCheckBox);
		controlPanel.add(refreshPanel,BorderLayout.EAST);
		
		
		
		
		
		curJf.add(controlPanel,BorderLayout.SOUTH);
		curJf.pack();
		curJf.setVisible(true);
		
		
		Timer timer=new Timer();
		
		//refresh view
		final ActionListener ac=new ActionListener(){
		boolean isRefreshing=false;

			@Override
			public synchronized void actionPerformed(ActionEvent ae) {
				
				try {
					
					jigPanel.getSubPanelMap().clear();
					
					ArrayList<JIGSubPanel> subPanelArr=ttt.showMeYourPower();
					
					// The new size covers the largest X and Y over every point of every panel,
					// plus a 50 margin. Because the maxima start at 0, the size never uses
					// negative extents.
					double maxX=0;
					double maxY=0;
					
					
					
					
					
					for(JIGSubPanel curSubPanel:subPanelArr){
						for(Point2D curP:curSubPanel.getPoints()){
							if(maxX<curP.getX()){maxX=curP.getX();}
							if(maxY<curP.getY()){maxY=curP.getY();}
						}
					}
					
					
					Dimension di=new Dimension((int)maxX+50,(int)maxY+50);
					jigPanel.setPreferredSize(di);
					jigPanel.setSize(di);
					

					for(JIGSubPanel curSubPanel:subPanelArr){
						jigPanel.addSubPanel(curSubPanel);
					}
					jigPanel.repaint();
					// The viewport is reset only when Update View is ticked; otherwise the panel
					// is only repainted in place.
					if(autoUpdateCheckBox.isSelected()){
						jsp.setViewportView(jigPanel);
						jsp.update(jigPanel.getGraphics());
					}
				} catch (Exception ex) {
					Logger.getLogger(TreeTreeTree.class.getName()).log(Level.SEVERE, null, ex);
				}
			
			}
		};
		
		
		refreshButton.addActionListener(ac);
		
		//auto refersh view
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				
				if(jigPanel.isValid()){
					if(autoRefreshCheckBox.isSelected()){
						// Run on the event thread, so the panel is never rebuilt while it paints.
						// The event argument is not read, so null is passed.
						try {
							SwingUtilities.invokeAndWait(new Runnable(){
								@Override
								public void run() {
									ac.actionPerformed(null);
								}
							});
						} catch (Exception ex) {
							Logger.getLogger(TreeTreeTree.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				}else{
					timer.cancel();
				}
				
				
				
			}
			
		}, 200, 500);
		
		
		
		
		
		
		
		
		
		
	}
	public static void main(String[] args) throws Exception{
		// Runs the viewer on one fixed input file. process returns after the window is shown,
		// while the timer keeps running in the background.
		File inFile=new File("C:\\Users\\demo\\Documents\\FileRecv\\treeMetaInfo.circle.revised.20201022");
		
		
		TreeTreeTreeControl tttc=new TreeTreeTreeControl();
		tttc.setInFile(inFile);
		tttc.process();
		
	}
}
