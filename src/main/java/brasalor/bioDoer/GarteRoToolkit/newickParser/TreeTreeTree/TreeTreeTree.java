/*
 * Reads a sectioned text configuration and turns it into drawable panels: one tree panel built by
 * TreeBase and one panel for each appended track. showMeYourPower reads the file once. A
 * [TYPE]:Tree section gives the size, the Newick text, and the [setting], [manipulation], style
 * and profile subsections. Each other [TYPE]:name section becomes a TreeAppendTrack, and its body
 * lines are copied to a temporary file. After reading, the tree is built and laid out, and its Y
 * scalar and name-to-Y-position map are handed to every track. With autopolar on, all panels are
 * merged and bent into polar form.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.FontStyle;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGSubPanel;

import sybeLia.FileReader.BioFileReader;

public class TreeTreeTree {
	private File inConfig;

	public File getInConfig() {
		return inConfig;
	}

	public void setInConfig(File inConfig) {
		this.inConfig = inConfig;
	}

	/**
	 * The polar settings are read from [setting]. They are fields rather than locals, so they
	 * persist between calls: a later read of a file that lacks one of these attributes keeps the
	 * earlier value.
	 */
	private boolean autoPolar=false;
	private int innerStep=10;
	private double startAngle=0;
	private double endAngle=360;
	/**
	 * Returns the tree panel first, then one panel per track in file order. With autopolar set to
	 * yes it returns a single merged panel instead, so the list is never empty. A malformed
	 * number, or an unknown layout, shape or track type, is not caught here and ends the call with
	 * an exception.
	 */
	public ArrayList<JIGSubPanel> showMeYourPower() throws IOException,Exception{
		TreeBase tb=new TreeBase();
		tb.setTranFormType(TreeBase.TreeBranchTranForm.Cladogram);
		BioFileReader bioR=new BioFileReader(inConfig);
		String inLine=bioR.readLine();
		String newickString=null;
		// These are the defaults when the Tree section gives no [HEIGHT] or [WIDTH].
		double treeHeight=800d, treeWidth=300d;
		// The default track x range starts 50 to the right of the tree: with width 300, startX is
		// 350 and endX is 650.
		double startX=treeWidth+50, endX=startX+300;
		// The id maps hold the styles defined by =id= blocks. The clade2style and node2style maps
		// link names from the profile sections to those style objects.
		LinkedHashMap<String,CladeStyle> id2CladeStyle=new LinkedHashMap(); //id2style
		LinkedHashMap<String,CladeStyle> clade2style=new LinkedHashMap();  //clade 2 cladestyle
		LinkedHashMap<String,NodeStyle> id2NodeStyle=new LinkedHashMap();
		LinkedHashMap<String,NodeStyle> node2style=new LinkedHashMap();
		
		ArrayList<String> flipNodeArr=new ArrayList();
		
		// The attribute name is the shortest run of non-space characters before the first colon,
		// and the value is everything after it. For example, "leaffontsize:12" gives
		// "leaffontsize" and "12". Lines are trimmed first, and a name containing a space does not
		// match.
		Pattern attrPattern=Pattern.compile("(\\S+?):(.*)");
		ArrayList<TreeAppendTrack> trackArr=new ArrayList();
		try{
		while(inLine!=null){
			//skip lines outside of any [TYPE]: section
			if(!inLine.startsWith("[TYPE]:")){
				inLine=bioR.readLine();
				continue;
			}
			if(inLine.startsWith("[TYPE]:Tree")){
				// Reads the Tree section until the next [TYPE]: line or the end of the file. That
				// stopping line stays in inLine for the track handling below.
				while((inLine=bioR.readLine())!=null && !inLine.startsWith("[TYPE]:")){
					// The split limit of 2 keeps later colons in the value, so a Newick string
					// with branch lengths such as (A:0.1,B:0.2); stays whole.
					String[] infoArr=inLine.split(":",2);
					if(infoArr[0].equals("[HEIGHT]")){
						treeHeight=Double.parseDouble(infoArr[1]);
					}else if(infoArr[0].equals("[WIDTH]")){
						treeWidth=Double.parseDouble(infoArr[1]);
					}else if(infoArr[0].equals("[NEWICK]")){
						newickString=infoArr[1];
					}else if(inLine.startsWith("[setting]")){
						// Each [setting] header installs a fresh pair of default FontStyle objects
						// on tb. The font attributes that follow fill in their fields.
						FontStyle leafFontStyle=new FontStyle();
						FontStyle branchFontStyle=new FontStyle();
						tb.setLeafDefaultFontStyle(leafFontStyle);
						tb.setBranchDefaultFontStyle(branchFontStyle);
						// Subsection loops stop on the first line starting with "[". That line
						// stays in inLine, so the checks that follow can treat it as the next
						// header.
						while((inLine=bioR.readLine())!=null && !inLine.startsWith("[")){
							Matcher curM=attrPattern.matcher(inLine.trim());
							
							
							if(curM.matches()){
								String attr=curM.group(1);
								String value=curM.group(2);
								
								if(attr.equals("layout")){
									tb.setTranFormType(TreeBase.TreeBranchTranForm.valueOf(value));
								}else if(attr.equals("holdername")){
									if(value.equals("yes")){
										tb.setShowHolderNodeName(true);
									}else{
										tb.setShowHolderNodeName(false);
									}
								}else if(attr.equals("branchlabel")){
									if(value.equals("yes")){
										tb.setShowBranchLabel(true);
									}else{
										tb.setShowBranchLabel(false);
									}
								}else if(attr.equals("branchfontcolor")){
									Color branchFontColor=ColorPalette.parseRGBString(value);
									
									tb.setBranchFontDefaultColor(branchFontColor);
								}else if(attr.equals("branchfontfamily")){
									
									branchFontStyle.family=value;
									
								}else if(attr.equals("branchfontbold")){
									if(value.equals("yes")){
										branchFontStyle.bold=true;
									}else{
										branchFontStyle.bold=false;
									}
								}else if(attr.equals("branchfontitalic")){
									if(value.equals("yes")){
										branchFontStyle.italic=true;
									}else{
										branchFontStyle.italic=false;
									}
								}else if(attr.equals("branchfontsize")){
									
									branchFontStyle.size=Integer.parseInt(value);
									
								}else if(attr.equals("leaffontcolor")){
									Color leafFontColor=ColorPalette.parseRGBString(value);
									tb.setLeafFontDefaultColor(leafFontColor);
									
									
								}else if(attr.equals("leaffontfamily")){
									
									leafFontStyle.family=value;
									
								}else if(attr.equals("leaffontbold")){
									if(value.equals("yes")){
										leafFontStyle.bold=true;
									}else{
										leafFontStyle.bold=false;
									}
								}else if(attr.equals("leaffontitalic")){
									if(value.equals("yes")){
										leafFontStyle.italic=true;
									}else{
										leafFontStyle.italic=false;
									}
								}else if(attr.equals("leaffontsize")){
									
									leafFontStyle.size=Integer.parseInt(value);
									
								}else if(attr.equals("leafname")){
									if(value.equals("yes")){
										tb.setShowNodeName(true);
									}else{
										tb.setShowNodeName(false);
									}
								}else if(attr.equals("autopolar")){
									if(value.equals("yes")){
										autoPolar=true;
									}else{
										autoPolar=false;
									}
								}else if(attr.equals("innerstep")){
									innerStep=Integer.parseInt(value);
								}else if(attr.equals("startangle")){
									startAngle=Double.parseDouble(value);
								}else if(attr.equals("endangle")){
									endAngle=Double.parseDouble(value);
								}
								else if(attr.equals("alignleaf")){

									if(value.equals("yes")){
										tb.setAlignLeafName(true);
									}else{
										tb.setAlignLeafName(false);
									}
								}
									
								else if(attr.equals("aligndashpattern")){
									// Entries are split on ### or a tab. They are applied only
									// when there are at least two, so "4###2" becomes {4, 2},
									// while a single number leaves the pattern unchanged.
									String[] dashPattern=value.split("(###)|\t");
									if(dashPattern.length>1){
										float[] dashPatternF=new float[dashPattern.length];
										for(int curI=0;curI<dashPattern.length;curI++){
											dashPatternF[curI]=Float.parseFloat(dashPattern[curI]);
										}
										tb.setAlignDashPattern(dashPatternF);
									}
								}else if(attr.equals("showAxis")){
									if(value.equals("yes")){
										tb.setPlotAxis(true);
									}else{
										tb.setPlotAxis(false);
									}
								}
															
							}else{
								System.err.println("skip attr value: "+inLine);
							}
						}	
					}
					
					// When a subsection ends, its closing header is tested against the later
					// subsections in this fixed order: manipulation, cladestyle, cladeprofile,
					// nodestyle, nodeprofile. A header earlier in that order is not handled here,
					// and the outer read moves past it.
					if(inLine!=null && inLine.startsWith("[manipulation]")){
						while((inLine=bioR.readLine())!=null && !inLine.startsWith("[")){
							Matcher curM=attrPattern.matcher(inLine.trim());
							if(curM.matches()){
								String attr=curM.group(1);
								String value=curM.group(2);
								
								if(attr.equals("flipnode")){
									// Flip targets are collected here and applied only after
									// tb.init has built the tree.
									flipNodeArr.add(value);
								}
							}else{
								System.err.println("skip attr value: "+inLine);
							}
						}
						
					}
					
					
					//parse style 
					if(inLine!=null && inLine.startsWith("[cladestyle]")){

						String styleID="";
						while((inLine=bioR.readLine())!=null && !inLine.startsWith("[")){
							// A line of the form =id= opens a style. Attribute lines then fill in
							// the style with the latest id, and a repeated id replaces the earlier
							// style with an empty one.
							if(inLine.matches("=(.*)=")){
								styleID=inLine.replaceAll("=(.*)=","$1");
								
								id2CladeStyle.put(styleID, new CladeStyle());
							}else{
								CladeStyle curStyle=id2CladeStyle.get(styleID);
								Matcher curM=attrPattern.matcher(inLine.trim());
								if(curStyle!=null && curM.matches()){
									String attr=curM.group(1);
									String value=curM.group(2);
									
									if(attr.equals("hightLightColor")){
										curStyle.hightlightColor=ColorPalette.parseRGBString(value);
									}			
									else if(attr.equals("lineStroke")){
										curStyle.lineStroke=Float.parseFloat(value);
									}
									
									else if(attr.equals("lineColor")){
										curStyle.lineColor=ColorPalette.parseRGBString(value);
									
									}else if(attr.equals("leaffontColor")){
									
										curStyle.leaveFontColor=ColorPalette.parseRGBString(value);
									}
									
									else if(attr.equals("hightLightAplpha")){
										curStyle.hightlightAlpha=Float.parseFloat(value);
									}
								}else{
									System.err.println("skip attr value: "+inLine);
								}
							}
						}
					}
					
					if(inLine!=null &&  inLine.startsWith("[cladeprofile]")){

						while((inLine=bioR.readLine())!=null && !inLine.startsWith("[")){
							// A profile line is "name###styleID" or tab separated. A line without
							// separator, or naming a style not defined above in the file, is
							// reported and skipped.
							String[] nodeStyleInfo=inLine.split("(###)|\t", 2);
							if(nodeStyleInfo.length<2){
								System.err.println("skip attr value: "+inLine);
							}else if(id2CladeStyle.containsKey(nodeStyleInfo[1])){
								clade2style.put(nodeStyleInfo[0], id2CladeStyle.get(nodeStyleInfo[1]));
							}else{
								System.err.println("style:"+nodeStyleInfo[1]+" is not exists.");
							}
						}
					}
					
					
					
					
					
					
					//parse node style;
					if(inLine!=null && inLine.startsWith("[nodestyle]")){

						String styleID="";
						while((inLine=bioR.readLine())!=null && !inLine.startsWith("[")){
							// This works the same way as the clade styles: =id= opens a NodeStyle,
							// and the shape value must name a JIGConstants.ElementType.
							if(inLine.matches("=(.*)=")){
								styleID=inLine.replaceAll("=(.*)=","$1");
								
								id2NodeStyle.put(styleID, new NodeStyle());
							}else{
								NodeStyle curStyle=id2NodeStyle.get(styleID);
								Matcher curM=attrPattern.matcher(inLine.trim());
								if(curStyle!=null && curM.matches()){
									String attr=curM.group(1);
									String value=curM.group(2);
									
									
									if(attr.equals("shape")){
										
										curStyle.setShape(JIGConstants.ElementType.valueOf(value));
										
									}else if(attr.equals("fillcolor")){
										
										curStyle.setFillcolor(ColorPalette.parseRGBString(value));
									}else if(attr.equals("drawcolor")){
										
										curStyle.setDrawcolor(ColorPalette.parseRGBString(value));
									}else if(attr.equals("size")){
										
										curStyle.setSize(Float.parseFloat(value));
									}
									
								}else{
									System.err.println("skip attr value: "+inLine);
								}
							}
						}
					}
					
					if(inLine!=null && inLine.startsWith("[nodeprofile]")){					
						while((inLine=bioR.readLine())!=null && !inLine.startsWith("[")){
							// Uses the same name###styleID or tab-separated form as the clade
							// profile, but resolves against the node styles.
							String[] nodeStyleInfo=inLine.split("(###)|\t", 2);
							if(nodeStyleInfo.length<2){
								System.err.println("skip attr value: "+inLine);
							}else if(id2NodeStyle.containsKey(nodeStyleInfo[1])){
								node2style.put(nodeStyleInfo[0], id2NodeStyle.get(nodeStyleInfo[1]));
							}else{
								System.err.println("style:"+nodeStyleInfo[1]+" is not exists.");
							}
						}
					}
					
					
					
					
					
					
					//switch to next part;
					if(inLine!=null && inLine.startsWith("[TYPE]:")){
						break;
					}
				}
				// The default track x range is recomputed from this section's width.
				startX=treeWidth+50;
				endX=startX+300;
				
			}
			// This is reached for each [TYPE]: line other than the tree header, including the
			// header that ended a Tree section. The text after the first colon must name a
			// TreeTrackType, so "[TYPE]:X" needs a constant X.
			if(inLine!=null && inLine.startsWith("[TYPE]:")){
				String type=inLine.split(":")[1];				
				TreeAppendTrack curTrack=new TreeAppendTrack();
				trackArr.add(curTrack);
				curTrack.setTrackType(TreeAppendTrack.TreeTrackType.valueOf(type));
				// The track body is copied to a temp file for the track to read. The file is
				// deleted once the panel is built, and it is also marked for deletion at exit.
				File tmpFile=File.createTempFile("TBtols", "tmp");
				tmpFile.deleteOnExit();
				BufferedWriter bw=new BufferedWriter(new FileWriter(tmpFile));
				try{
				while((inLine=bioR.readLine())!=null && !inLine.startsWith("[TYPE]:")){
					// startX and endX carry over between tracks, so a track without its own
					// [STARTX] or [ENDX] reuses the previous track's range.
					if(inLine.startsWith("[STARTX]")){
						startX=Double.parseDouble(inLine.split(":")[1]);
						continue;
					}
					if(inLine.startsWith("[ENDX]")){
						endX=Double.parseDouble(inLine.split(":")[1]);
						continue;
					}
					bw.write(inLine);
					bw.newLine();
				}
				}finally{
				bw.close();
				}
				// Each track spans the tree's full height, from y 0 to treeHeight.
				curTrack.setDimension(new double[]{startX,0d,endX,treeHeight});
				curTrack.setInFile(tmpFile);
			}
			
		}
		}finally{
		bioR.close();
		}
		
		// newickString stays null when the file has no [NEWICK] line.
		tb.setInNewickStringS(newickString);
		
		tb.setClade2Style(clade2style);
		tb.setNode2Style(node2style);

		
		tb.init();
		
		tb.flipNode(flipNodeArr);
		
		// The cast drops any fraction, so a height of 800.7 becomes 800.
		tb.setPanelHeight((int)treeHeight);
		tb.setPanelWidth((int)treeWidth);
		
		
		ArrayList<JIGSubPanel> subPanelArr=new ArrayList();
		JIGSubPanel treePanel=tb.showTree();
		subPanelArr.add(treePanel);
		LinkedHashMap<String,Double> name2YPos=tb.getPosHashMap();
		
		
		
		
		for(TreeAppendTrack curTrack:trackArr){
			// Each track gets its own fork of the tree panel's Y scalar, together with the
			// name-to-Y-position map taken from tb after showTree.
			Scalar curYScalar=treePanel.getPanelScalarY().forkScalar();
			curTrack.setyScalar(curYScalar);
			curTrack.setName2YPos(name2YPos);
			JIGSubPanel curTrackPanel=curTrack.generalPanel();
			// The temp file is removed as soon as the track has built its panel.
			curTrack.getInFile().delete();
			subPanelArr.add(curTrackPanel);
		}
		
		// The tree and track panels are merged into one panel. It is bent into polar form from the
		// left edge over startAngle to endAngle with innerStep as its radial step, and the list
		// then holds only that panel.
		if(autoPolar){
			JIGSubPanel[] panelToMerge=new JIGSubPanel[subPanelArr.size()];
			subPanelArr.toArray(panelToMerge);
			JIGSubPanel mergeSubPanel=JIGUtils.mergedPanel(panelToMerge);
			
			
			mergeSubPanel.polarRStep=innerStep;
			mergeSubPanel.polar(JIGConstants.Direction.Left, startAngle, endAngle);
			subPanelArr.clear();
			subPanelArr.add(mergeSubPanel);
		}
		
		return subPanelArr;
		
		
		
		
	}
	
	
	/**
	 * Delegates to the controller, which opens the viewer window.
	 */
	public static void main(String[] args) throws Exception{
		TreeTreeTreeControl.main(args);
	}
}
