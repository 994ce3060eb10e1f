package brasalor.bioDoer.DualNameToNewickTree;

import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeNode;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeView;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.zip.GZIPInputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

/**
 * Builds an organism tree from a list of two-part species names. Each name's first word is matched
 * as a genus against a gzip-compressed database of genus-to-family, family-to-order and
 * order-to-parent lines. The result is written as Newick and shown in a window, and unmatched
 * names go to a separate file.
 */
public class BuildTreeFromDualNames {
	/**
	 * Matching species dual names against a taxonomy DB, and build an orgnism tree
	 * input for one dual name in each line, build species,generas,families, and oders to the tree
	 * 
	 */
	public BuildTreeFromDualNames(){};
	private File inDualNameFile;
	private File inDBFile;
	private final int bufferedSize=8192;
	/**
	 * Any non-letter splits a name, so "Homo sapiens" and "Homo_sapiens" both give the genus
	 * "homo". A line that starts with a non-letter gives an empty genus.
	 */
	String splitPattern="[^a-zA-Z]";
	private File outNwkTreeFile;
	private File unplaceDualNamesFile;
	public File getOutNwkTreeFile() {
		return outNwkTreeFile;
	}

	public void setOutNwkTreeFile(File outNwkTreeFile) {
		this.outNwkTreeFile = outNwkTreeFile;
	}

	
	public File getUnplaceDualNamesFile() {
		return unplaceDualNamesFile;
	}

	public void setUnplaceDualNamesFile(File unplaceDualNamesFile) {
		this.unplaceDualNamesFile = unplaceDualNamesFile;
	}

	public File getInDualNameFile() {
		return inDualNameFile;
	}

	public void setInDualNameFile(File inDualNameFile) {
		this.inDualNameFile = inDualNameFile;
	}

	public File getInDBFile() {
		return inDBFile;
	}

	public void setInDBFile(File inDBFile) {
		this.inDBFile = inDBFile;
	}
	
	/**
	 * Read reference dual names to memory
	 * each dual name is split on non-letter characters, the first column is taken as the genus
	 * 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 * @throws Exception 
	 */

	public void process() throws FileNotFoundException, IOException, Exception{
		// Insertion order is kept, so genera appear in the tree table in the order they were first
		// seen in the input.
		LinkedHashMap<String,ArrayList<String>> genus2DualNames=new LinkedHashMap<String, ArrayList<String>>();
		BufferedReader dualNameBr=new BufferedReader(new FileReader(this.inDualNameFile));
		String inLine;
		while((inLine=dualNameBr.readLine())!=null){
			String[] curCols = inLine.split(splitPattern);
			String curGenus=curCols[0].toLowerCase();
			if(genus2DualNames.containsKey(curGenus)){
				genus2DualNames.get(curGenus).add(inLine);
			}else{
				ArrayList<String> species=new ArrayList<String>();
				species.add(inLine);
				genus2DualNames.put(curGenus,species);
			}
			
		}
		dualNameBr.close();
		
		// read three types of map from gzip compressed database
		//genus to family, family to order, order to tree

		BufferedReader br=new BufferedReader(
				new InputStreamReader(new GZIPInputStream(new FileInputStream(this.inDBFile)))
				,bufferedSize);
		
		LinkedHashMap<String,String> genus2Family=new LinkedHashMap<String, String>();
		LinkedHashMap<String,String> family2Order=new LinkedHashMap<String, String>();
		LinkedHashMap<String,String> order2Tree=new LinkedHashMap<String, String>();
		while((inLine=br.readLine())!=null){
			String[] curCols = inLine.split("\t");
			// A database line must have exactly three tab-separated columns: type, key and value.
			// Other lines are echoed to stderr and skipped. Keys and values are lowercased to
			// match the lowercased genus, and a repeated key keeps its last value.
			if(curCols.length==3){
				String curKey=curCols[1].toLowerCase();
				curCols[2]=curCols[2].toLowerCase();
				if(curCols[0].equals(PrepareDB.ORDER_TO_TREE)){
					order2Tree.put(curKey,curCols[2]);
				}else if(curCols[0].equals(PrepareDB.FAMILY_TO_ORDER)){
					family2Order.put(curKey,curCols[2]);
				}else if(curCols[0].equals(PrepareDB.GENUS_TO_FAMILY)){
					genus2Family.put(curKey, curCols[2]);
				}
			}else{
				System.err.println(inLine);
			}
		}
		br.close();
		
		
		// output temp table, for constructing tree using basic tree editor in TBtools
		// for each case, if genus|species exists in ref table, then add it to tree table file
		File tmpTabFile = File.createTempFile("TBtools", "TmpTreeTab");
		tmpTabFile.deleteOnExit();
		BufferedWriter bw=new BufferedWriter(new FileWriter(tmpTabFile));
		BufferedWriter unplacedBw=null;
		try{
		unplacedBw=new BufferedWriter(new FileWriter(this.unplaceDualNamesFile));
		// An unmatched genus is reported twice in the unplaced file, once here for its species and
		// once in the genus pass below.
		for(String curGenus:genus2DualNames.keySet()){
			if(genus2Family.containsKey(curGenus)){
				// if genus is found, pick up all species belonging to this genus
				ArrayList<String> curSpeciesList=genus2DualNames.get(curGenus);
				for(String curSepcies:curSpeciesList){
					System.err.println(curSepcies+"\t"+curGenus);
					bw.write(curSepcies+"\t"+curGenus);
					bw.newLine();
				}
			}else{
				// output warnning info to console and a unhandle query file
				// if genus is not found, a warn info is printed for its species
				System.err.println("Unplaced Species:"+curGenus+"=>"+genus2DualNames.get(curGenus));
				unplacedBw.write("Unplaced Species:"+curGenus+"=>"+genus2DualNames.get(curGenus)+"\n");
			}
		}
		
		// filter for genus, if genus belong to family
		// keep track of which familys has been found
		LinkedHashSet<String> seenFamilies=new LinkedHashSet<String>();
		for(String curGenus:genus2DualNames.keySet()){
			if(genus2Family.containsKey(curGenus)){
				// if belong to family, write it to temporal output file
				System.err.println(curGenus+"\t"+genus2Family.get(curGenus));
				bw.write(curGenus+"\t"+genus2Family.get(curGenus));
				bw.newLine();
				seenFamilies.add(genus2Family.get(curGenus));
			}else{
				System.err.println("Unplaced Genus:"+curGenus); 
				unplacedBw.write("Unplaced Genus:"+curGenus+"\n");
			}
		}
		
		// filter for family, if family exists in seenfamilis, then write its family->order pair
		LinkedHashSet<String> seenOrders=new LinkedHashSet<String>();
		// Only families reached by an input genus are handled; one the database gives no order is
		// written to the unplaced file.
		for(String curFamily:seenFamilies){
			if(family2Order.containsKey(curFamily)){
				// if family has an order, keep track of it
				System.err.println(curFamily+"\t"+family2Order.get(curFamily));
				bw.write(curFamily+"\t"+family2Order.get(curFamily));
				bw.newLine();
				seenOrders.add(family2Order.get(curFamily));
			}else{
				System.err.println("Unhandle Family:"+curFamily);
				unplacedBw.write("Unplaced Family:"+curFamily+"\n");
			}
		}
		
		LinkedHashSet<String> needOrders=new LinkedHashSet<String>();
		// Walks each seen order up its ancestor chain. needOrders is a set, so a shared ancestor
		// is written only once.
		for(String curOrder:seenOrders){
			iteractiveAddOrder(curOrder,order2Tree,needOrders);
		}
		
		for(String curOrder:needOrders){
			bw.write(curOrder+"\t"+order2Tree.get(curOrder));
			bw.newLine();
		}

		}
		finally{
		bw.close();
		if(unplacedBw!=null) unplacedBw.close();
		}
		
		// parse temp tree to nwk tree
		PhyloTreeMan ptm=new PhyloTreeMan();
		PhyloTreeNode ptn=ptm.readTreeTabFile(tmpTabFile);
		ptm.filterOneChildNode(ptn);
		


		// output the tree to file
		String curNewickTree=ptm.nodeToNwk(ptn);
		FileWriter fw=new FileWriter(this.outNwkTreeFile);
		// The Newick text is terminated with ';' here.
		fw.write(curNewickTree+";");
		fw.close();
		
		// show the tree
		File tmpPlotInfo=File.createTempFile("TBtools", "plotTreeInfo");
		tmpPlotInfo.deleteOnExit();
		ptm.setTranFormType(PhyloTreeMan.TreeBranchTranForm.Cladogram);
		ptm.calcForPlotEignine(ptn, tmpPlotInfo);
		JIGBasePanel jigPanel=new JIGBasePanel(800, 600);
		PhyloTreeView ptv=new PhyloTreeView();
		ptv.setShowBranchLabel(true);
		JIGSubPanel curTreePanel=ptv.showTree(tmpPlotInfo,jigPanel );
		jigPanel.addSubPanel(curTreePanel);
		JScrollPane jsp=new JScrollPane(jigPanel);
		JFrame curJf=new JFrame();
		curJf.setSize(jigPanel.getSize());
		curJf.setPreferredSize(jigPanel.getSize());
		// Closing the window disposes only this frame and does not exit the JVM.
		curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);
		curJf.pack();
		curJf.setVisible(true);
		
	}

	/**
	 * interative add  orders recursively
	 * 
	 */
	private void iteractiveAddOrder(String curOrder,LinkedHashMap<String,String> order2Tree,LinkedHashSet<String> needOrder){

		if(order2Tree.get(curOrder).equals("null")){
			return;
		}
		needOrder.add(curOrder);
		needOrder.add(order2Tree.get(curOrder));
		iteractiveAddOrder(order2Tree.get(curOrder),order2Tree,needOrder);
	}
	/**
	 * @param args
	 * @throws IOException 
	 * @throws Exception 
	 */
	public static void main(String[] args) throws IOException, Exception {
		
		BuildTreeFromDualNames btfd=new BuildTreeFromDualNames();
		btfd.setInDBFile(new File("C:\\Users\\user\\Desktop\\使用cytoscape和TBtools抽取进化树\\db.gz"));
		btfd.setInDualNameFile(new File("C:\\Users\\user\\Desktop\\new 3.txt"));
		btfd.setOutNwkTreeFile(new File("C:\\Users\\user\\Desktop\\使用cytoscape和TBtools抽取进化树\\RefSpeciesNames.nwk"));
		btfd.setUnplaceDualNamesFile(new File("C:\\Users\\user\\Desktop\\使用cytoscape和TBtools抽取进化树\\UnplaceSpes.txt"));
		btfd.process();
		
	}
	
}
