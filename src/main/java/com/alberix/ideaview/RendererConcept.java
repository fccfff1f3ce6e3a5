/*
 * Draws an idea concept as a coloured circle with its name wrapped beneath it, and supplies the
 * keys, menus and friend test that the rest of the view uses for it. The name is wrapped once into
 * a cached array of lines, and that array is rebuilt whenever the observed concept reports a
 * change. computeDrawingPriority compares the concept's nodity with that of renderers whose label
 * footprint overlaps its own. The resulting priority, 1 to 3, sets the circle size and whether and
 * how the label is drawn. getNeighbors also stores the label size in theBoundaries, and paintLabel
 * draws with the size left there by the last such call.
 */
package com.alberix.ideaview;

import com.alberix.businessmodel.BusinessCustomerSegment;
import com.alberix.businessmodel.BusinessModel;
import com.alberix.idea.InnoConcept;
import com.alberix.idea.InnoGoal;
import com.alberix.idea.InnoProblem;
import com.alberix.idea.InnoSolution;
import com.alberix.ideatool.Renderer;
import com.alberix.princetontool.Interval;
import com.alberix.princetontool.Interval2D;
import com.alberix.tool.Observable;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

@SuppressWarnings("serial")
public class RendererConcept extends Renderer {

	
	/**
	 * Alpha value shared by every label colour, so label backgrounds stay partly see-through over
	 * whatever lies beneath.
	 */
	protected static final int transparency=150;
	protected static Color theProblemColorBase =new Color(255,100,100);
	protected static Color theProblemColorReflection=new Color(255,200,200);
	protected static Color theProblemColorLabel =new Color(255,200,200,transparency);
	protected static Color theProblemColorBeacon =new Color(255,10,10,transparency);
	protected static Color theProblemColorBlink = new Color(255,0,0,70);
	
	protected static Color theSolutionColorBase =new Color(100,100,255);
	protected static Color theSolutionColorReflection=new Color(200,200,255);
	protected static Color theSolutionColorLabel =new Color(200,200,255,transparency);
	
	protected static Color theGoalColorBase=new Color(100,255,100);
	protected static Color theGoalColorReflection=new Color(200,255,200);
	protected static Color theGoalColorLabel =new Color(200,255,200,transparency);
	
	protected static Color theBusinessModelColorBase=new Color(255,100,0);
	protected static Color theBusinessModelColorReflection=new Color(255,200,0);
	protected static Color theBusinessModelColorLabel =new Color(255,200,0,transparency);
	
	
	protected static Color theCustomerSegmentColorBase=new Color(100,0,255);
	protected static Color theCustomerSegmentColorReflection = new Color(200,0,255);
	protected static Color theCustomerSegmentColorLabel =new Color(200,0,255,transparency);
	
	
	
	
	

	
	/**
	 * The concept being drawn; this renderer observes it, so a change to it triggers update.
	 */
	protected InnoConcept theConcept;
	/**
	 * Beacon animation state, advanced by one step on each showBeacon call.
	 */
	private int theBeaconRadius = 0;
	private int theBeaconPhase=0;
	/**
	 * Wrapping limits for the name: at most 30 characters per line and 4 lines.
	 */
	private int theMaxWidth=30;
	private int theMaxLine=4;
	/**
	 * Wrapped name lines, one per array slot; unused slots stay null, and the loops that read it
	 * stop or skip at null.
	 */
	private String[] theBreakdown = null;
	/**
	 * Label width and height in pixels, written by getNeighbors and read by paintLabel.
	 */
	private Rectangle2D theBoundaries = new Rectangle();

		
	public RendererConcept (InnoConcept aConcept){
		theConcept = aConcept;
		theConcept.addObserver(this);
		isDraggable = true;
		isConnectable = true;
		theDrawingPriority=1;
		// Wraps the name now so that theBreakdown is never null once painting starts.
		breakdownName();
	}
	
	public InnoConcept getConcept(){
		return theConcept;
	}
	@Override
	protected void computeProjection(){
		theXPlan = theConcept.getParticle().getPosition().getX();
		theYPlan = theConcept.getParticle().getPosition().getY();
		super.computeProjection();
	}
	
	@Override
	/**
	* Paints the particle on the screen
	* @param g is the canvas
	*/
	public void Paint(Graphics g) {
		// Skips all drawing when the 2x2 pixel area at the centre lies outside the clip.
		if (!g.hitClip(theX, theY,2,2)){
			return;
		}
		paintParticule(g);
		// Closed concepts are drawn without a label.
		if (theConcept.getState()!= InnoConcept.CLOSED){
			paintLabel(g);
		}
		
		
	 	if (hasPhantom()){
	 		// The phantom is drawn as a grey outline of the same radius with a small italic copy
	 		// of the name.
	 		Color aColorPhantom = Color.gray;
	 		g.setColor(aColorPhantom);
	 		g.drawOval(getPhantomX()-(int)theRadius, getPhantomY()-(int)theRadius,(int)theRadius*2,(int)theRadius*2);
	 		Font font = new Font("Arial",Font.ITALIC,8);
	 		g.setFont(font);
	 		showStringLimited(g,theBreakdown,getPhantomX(),getPhantomY(),theMaxLine);
	 	}
		
		
		
	}
	public void paintLabel(Graphics g){
		// Faint grey is the fallback; the checks below use exact class equality, so a subclass of
		// these concept types also keeps the grey.
		Color aColorLabel = new Color(100,100,100,50);
		
		if (theConcept.getClass()==InnoSolution.class){
			aColorLabel=theSolutionColorLabel;
		}
		else if (theConcept.getClass()==InnoProblem.class){
			aColorLabel=theProblemColorLabel;
		}
		else if (theConcept.getClass()==InnoGoal.class){
			aColorLabel=theGoalColorLabel;
		}
		else if (theConcept.getClass()==BusinessModel.class){
			aColorLabel=theBusinessModelColorLabel;
		}
		else if (theConcept.getClass()==BusinessCustomerSegment.class){
			aColorLabel=theCustomerSegmentColorLabel;
		}
		Rectangle2D aRect = getBoundaries();
		switch(getDrawingPriority()){
		case 3: {
			Font font = new Font("Arial",Font.BOLD,11);
	         	g.setFont(font);
	         	FontMetrics aGauge = g.getFontMetrics();
	         	g.setColor(aColorLabel);
	         	// The background box is centred on theX and starts one font descent below the
	         	// bottom of the circle.
	         	g.fillRect(theX-(int) aRect.getWidth()/2,theY+(int)theRadius+aGauge.getDescent(),(int) aRect.getWidth(),(int) aRect.getHeight());
	         	g.setColor(Color.black);
	         	showStringLimited(g,theBreakdown , theX, theY, theMaxLine);
			break;
		}
		case 2: {
		         	// Halves each channel and leaves out alpha, so the text is opaque; the
		         	// solution label (200,200,255) becomes (100,100,127).
		         	Color aColorDark = new Color(aColorLabel.getRed()/2 , aColorLabel.getGreen()/2 , aColorLabel.getBlue()/2);
		         	Font font = new Font("Arial",Font.BOLD,9);
		         	g.setFont(font);
		         	g.setColor(aColorDark);
		         	showStringLimited(g,theBreakdown , theX, theY, theMaxLine);
			break;
		}
		}
	}
	
	
	public void paintParticule(Graphics g){
		Color aColorParticle = Color.darkGray;
		Color aColorArc = Color.lightGray;
		if (theConcept.getClass()==InnoSolution.class){
			aColorParticle=theSolutionColorBase;
			aColorArc =theSolutionColorReflection;
		}
		else if (theConcept.getClass()==InnoProblem.class){
			aColorParticle=theProblemColorBase;
			aColorArc =theProblemColorReflection;
		}
		else if (theConcept.getClass()==InnoGoal.class){
			aColorParticle=theGoalColorBase;
			aColorArc =theGoalColorReflection;
		}
		else if (theConcept.getClass()==BusinessModel.class){
			aColorParticle=theBusinessModelColorBase;
			aColorArc =theBusinessModelColorReflection;
		}
		else if (theConcept.getClass()==BusinessCustomerSegment.class){
			aColorParticle=	theCustomerSegmentColorBase;
			aColorArc = theCustomerSegmentColorReflection;
     	}
		
		Color aColorSelection = aColorParticle.darker();
		
		
		if (isSelected){
			g.setColor(aColorSelection);
			// Selection is shown as a darker disc that is theSelectionBorder pixels wider than the
			// circle and lies underneath it.
			g.fillOval(theX-((int)theRadius + theSelectionBorder) ,theY-((int)theRadius + theSelectionBorder),((int)theRadius + theSelectionBorder)*2,((int)theRadius + theSelectionBorder)*2);
		}
		Graphics2D g2 = (Graphics2D) g;
		g.setColor(aColorParticle);
		
		switch(getDrawingPriority()){
		case 3: {
		         	g.fillOval(theX-(int) theRadius,theY-(int) theRadius,(int) theRadius*2,(int) theRadius*2);
		         	g.setColor(aColorArc);
		         	// Highlight arc inset by 2 pixels, starting at the top (90 degrees) and
		         	// sweeping 110 degrees counterclockwise over the upper left edge.
		         	g2.draw(new Arc2D.Double(theX-((int)theRadius-2),theY-((int)theRadius-2),((int)theRadius-2)*2,((int)theRadius-2)*2,90,110,Arc2D.OPEN));
		         	
			break;
		}
		case 2: {
		         	// The cast binds before the division, so with radius 11 this gives offset 5
		         	// and diameter 10, a circle of half size.
		         	g.fillOval(theX-(int) theRadius/2,theY-(int) theRadius/2,(int) theRadius/2*2,(int) theRadius/2*2);
			break;
		}
		
		default: {
				// Lowest priority draws a quarter-radius dot.
				g.fillOval(theX-(int) theRadius/4,theY-(int) theRadius/4,(int) theRadius/4*2,(int) theRadius/4*2);
			break;
				}
		}
	}
	

	@Override
	public void computeDrawingPriority(Graphics g){
		int aMaxNodity = getNeighborsNodity(g);
		int aNodity = getConcept().getNodity();
		// Treating zero as one lets an isolated concept with no neighbours (maximum 0) still reach
		// priority 3.
		if (aNodity==0 ){
			aNodity=1;
		}
		// Example: nodity 3 against a neighbour maximum of 5 gives priority 1; against 3 gives 2;
		// against 2 gives 3.
		if (aNodity>aMaxNodity){
			setDrawingPriority(3);
		}
		else if(aNodity==aMaxNodity){
			setDrawingPriority(2);
		}
		else{
			setDrawingPriority(1);
		}
	}
	public int getNeighborsNodity(Graphics g){
		// Sets the font here because getNeighbors measures the label with the current font
		// metrics.
		Font font = new Font("Arial",Font.BOLD,12);
		g.setFont(font);
		List<RendererConcept> aList = getNeighbors(g);
		int aMax = 0;
		for(RendererConcept aRenderer : aList){
			// The footprint query can return this renderer itself, so it is skipped; with no other
			// neighbours the result is 0.
			if (aRenderer==this){
				continue;
			}
			int aNodity = aRenderer.getConcept().getNodity();
				if (aNodity > aMax){
					aMax=aNodity;
				}


		}
		
		return aMax;
	}
	public Rectangle2D getBoundaries(){
		return theBoundaries;
	}
	public List<RendererConcept> getNeighbors(Graphics g){
		FontMetrics aGauge = g.getFontMetrics();
		int aMaxWidth=0;
		int aIndex;
		// Measures the widest of the wrapped lines, stopping at the first empty slot or after
		// theMaxLine lines.
		for (aIndex=0;aIndex<theMaxLine && theBreakdown[aIndex]!=null ;aIndex++){
			
	        Rectangle2D aRect = aGauge.getStringBounds(theBreakdown[aIndex],g);
	        aMaxWidth=Math.max((int) aRect.getWidth(),aMaxWidth);
		}
		// After the loop aIndex equals the line count, so decrementing and adding one back gives a
		// height of line height times line count.
		aIndex--;
		//and we have MaxWidth 
		
		theBoundaries.setRect(0,0, aMaxWidth, aGauge.getHeight()*(aIndex+1));
      	
      	// The footprint spans twice the label width horizontally and runs from one label height
      	// above to one label height below the label's top edge.
      	Interval<Integer> aIntX = new Interval<Integer>(theX-aMaxWidth,theX+aMaxWidth);
      	Interval<Integer> aIntY = new Interval<Integer>(theY-(int) theBoundaries.getHeight()+(int) theRadius+aGauge.getDescent() , theY+(int) theBoundaries.getHeight()+(int) theRadius+aGauge.getDescent());
      	
		Interval2D<Integer> aFootPrint = new Interval2D<Integer>(aIntX,aIntY);
		
		List<RendererConcept> aList;
	
	 	aList = ((PanelOfConcepts) getView()).getNeighbors(aFootPrint);
		return aList;
	}
	
	public void showBeacon(Graphics g){
		// Phase 0 grows the radius by 1 per call until it passes 20, which takes 21 calls. Phase 1
		// grows it by 4 (4, 8, 12, 16) until it passes 15. The next call goes to default, which
		// resets the phase, so a full cycle takes 26 calls.
		switch(theBeaconPhase){
			case 0: 
				theBeaconRadius+=1;
				if(theBeaconRadius>20){
					theBeaconRadius=0;
					theBeaconPhase++;
				}
				g.setColor(theProblemColorBeacon);
				break;
			case 1: 
				theBeaconRadius+=4;
				if(theBeaconRadius>15){
					theBeaconRadius=0;
					theBeaconPhase++;
				}
				g.setColor(theProblemColorBlink);
				break;
			default:
				theBeaconPhase=0;
				break;
		}
		
		g.fillOval(theX-theBeaconRadius, theY-theBeaconRadius,theBeaconRadius*2,theBeaconRadius*2);
	}
	public void showStringLimited(Graphics g,String[] aBreakdown,int aX,int aY,int aMaxLine){
		FontMetrics aGauge = g.getFontMetrics();
        			for (int aIndex=0;aIndex<aMaxLine;aIndex++){
        				if (aBreakdown[aIndex]!=null)
        				{
        					// Centres each line on aX; line i has its baseline (i+1) line heights
        					// below the bottom of the circle.
        					g.drawString(aBreakdown[aIndex], aX - aGauge.stringWidth(aBreakdown[aIndex])/2, aY  + (int) theRadius + (aIndex+1)*aGauge.getHeight());
        				}
        			}
	}
	/**
	 * Recursive wrap: aMaxLine counts the lines still allowed after this one. Example with
	 * aMaxChar 6: "aaaa bbbb" splits at the space at index 4 into "aaaa " and "bbbb". The split
	 * line keeps its trailing space.
	 */
	public static void breakdownString(String[] aBreakdown,String aString,int aIndex,int aMaxChar,int aMaxLine){
		if (aString.length() <=aMaxChar){
			aBreakdown[aIndex] = aString;
			
		}
		else{
			int aPosition = aString.lastIndexOf(' ', aMaxChar-1);
			if (aPosition < 0){
				// With no space in range, the word is cut hard, so the line holds exactly aMaxChar
				// characters.
				aPosition = aMaxChar-1;
			}
			aBreakdown[aIndex] = aString.substring(0,aPosition+1);
			if (aMaxLine!=0) {
				breakdownString(aBreakdown,aString.substring(aPosition+1),aIndex+1,aMaxChar,aMaxLine-1);
			}
			else {
				// On the last allowed line, the rest of the text is dropped and an ellipsis marks
				// the cut.
				aBreakdown[aIndex] +="...";
			}
	}
	
	
	}
	public static String[] breakdownString(String aString,int aMaxChar,int aMaxLine){
		String[] aBreakdown = new String[aMaxLine];
		// Passes aMaxLine-1 so that the recursion fills indices 0 to aMaxLine-1 and stays inside
		// the array.
		breakdownString(aBreakdown,aString,0,aMaxChar,aMaxLine-1);
		return aBreakdown;
	}
	public void breakdownName(){
		theBreakdown = breakdownString(theConcept.getName(),theMaxWidth,theMaxLine);
	}	
	@Override
	public void Dump(){
		super.Dump();
		ControlConcept.dump(this);
	}
	@Override
	public boolean isFriend(Renderer aRenderer){
		// Only exact RendererConcept instances whose concepts are connected count as friends.
		if (aRenderer.getClass()==RendererConcept.class){
			InnoConcept aConcept = ((RendererConcept)aRenderer).getConcept();
			if (theConcept.isConnected(aConcept)){
				return true;
			}
		}
		return false;
	}


	@Override
	public void update(Observable aUpdated, Observable.Change aChange) {
		super.update(aUpdated, aChange);
		System.out.println("Renderer Concept - Updated");
		// Rewraps the name so that a renamed concept is drawn with its new label.
		breakdownName();
	}
	@Override
	public String getKey(){
		return makeKey(theConcept);
	}
	
	public static String makeKey(InnoConcept aConcept){
		return ""+aConcept.getId();
	}
	@Override
	protected String makeConnectedKey(Renderer aRendererB){
		String aKey="Fatal Error";
		if (aRendererB==null){
			// A null partner gives a key made only from this concept's id, prefixed with T.
			return "T"+theConcept.getId();
		}
		if (aRendererB.getClass()==RendererConcept.class){
			InnoConcept aConceptB = ((RendererConcept)aRendererB).theConcept;
			aKey=makeConnectedKey(theConcept,aConceptB);
		}
		return aKey;
	}	
	public static String makeConnectedKey(InnoConcept aConceptA,InnoConcept aConceptB){
		String aKey="";
		// Puts the smaller id first so that both directions give the same key: ids 7 and 3 yield
		// C3-7 either way.
		if (aConceptA.getId()>aConceptB.getId()){
			aKey="C"+aConceptB.getId()+"-"+aConceptA.getId();
		}
		else{
			aKey="C"+aConceptA.getId()+"-"+aConceptB.getId();
		}
		return aKey;
	}
	
	@Override
	public List<JMenuItem> getMenuMultiple(){
		List<JMenuItem> aListMenu= new ArrayList<JMenuItem>();
		// Each item's action command, not its text, is the string that listeners receive.
		JMenuItem aMenu = new JMenuItem("Connect");
		aMenu.setActionCommand("Connect");
 		aListMenu.add(aMenu);
 		
 		aMenu = new JMenuItem("Show detail");
		aMenu.setActionCommand("Detail");
 		aListMenu.add(aMenu);
 		
		aMenu= new JMenuItem("Terminate");
		aMenu.setActionCommand("StateToTerminate");
 		aListMenu.add(aMenu);
 		
 		aMenu= new JMenuItem("Start");
		aMenu.setActionCommand("StateToStart");
 		aListMenu.add(aMenu);
 		
 		aMenu= new JMenuItem("Dump item(s)");
		aMenu.setActionCommand("Dump");
 		aListMenu.add(aMenu);
 		
 		aMenu= new JMenuItem("Delete");
		aMenu.setActionCommand("Delete");
 		aListMenu.add(aMenu);
 		
 		return aListMenu;
		
	}
	
	@Override
	public List<JMenuItem> getMenuSimple(){
		List<JMenuItem> aListMenu = getMenuMultiple();
		// A single selection gets the shared items plus a rename entry appended last.
		JMenuItem aMenu= new JMenuItem("Change Name");
		aMenu.setActionCommand("ChangeName");
 		aListMenu.add(aMenu);
 		return aListMenu;
	}



}
