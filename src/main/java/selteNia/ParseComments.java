/*
 * Reads a model file, and for each line beginning with /// that names a component id, a component
 * and its argument list, prints a parameter block and that component's formulas rewritten for this
 * instance. The constructor does the work: it parses the line, calls getComponent to fetch the
 * matching definition from the repository file, then rewrites each formula by textual
 * substitution, using isParam to match whole identifiers only. Definition parameters are replaced
 * by the call's arguments in order, and each formula variable gets the component id appended.
 */
package selteNia;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

//********************************************************************************
// Parse a list of data factory model components and output the extra information
//for analysis:
//		/// -1 : Copy_Branch(pr1,pr2)
//
//********************************************************************************
public class ParseComments {
	
	String modelFile;
	/**
	 * Reopened and scanned from its first line by getComponent for every component line in the
	 * model.
	 */
	String repoFile;
	StringBuilder repository = new StringBuilder();
	
	//usage: ParseComments modelFile repositoryFile
	public static void main(String[] args)
	{
		new ParseComments(args[0], args[1]);
	}
	
	public ParseComments(String modelPath, String repoPath)
	{
		modelFile = modelPath;
		repoFile = repoPath;
		
		//read the model file and expand each component comment line
		try (FileReader frModel = new FileReader(modelFile);
				BufferedReader brModel = new BufferedReader(frModel)) {

			String COMPONENTLABEL = "///";
			String COMPONENTSEP = ":";
			String line = null;
			while((line= brModel.readLine()) != null)			
			{
				line =  line.trim();
				if (line.startsWith(COMPONENTLABEL))
				{
					line = line.substring( COMPONENTLABEL.length(), line.length()).trim();
					// For "-1 : Copy_Branch(pr1,pr2)", splitting on the colon gives the id "-1",
					// and splitting the rest on the opening parenthesis gives the name
					// "Copy_Branch" and the arguments pr1 and pr2.
					String[] parts = line.split(COMPONENTSEP);
					String compID = parts[0].trim();
					parts = parts[1].split("[(]");
					String component = parts[0].trim();
					
					parts[1] = parts[1].replace("(", "");
					parts[1] = parts[1].replace(")", "");
					String[] parameters = parts[1].split(",");
					System.out.println("%---- Component " + component + compID + " ----");
					System.out.println("%---- parameter values ----");
					for(int i=0; i<parameters.length; i++){
						System.out.println(parameters[i].trim() + " = 0.5;");
					}
					
					System.out.println("%---- Component Formula ----");
					
					// Passing the argument count selects the definition whose parameter list has
					// the same number of entries.
					String definition = getComponent(component,parameters.length);
					
					// The definition has the form name(params): var = expr, var = expr. The text
					// before the colon gives the formal parameter names, and the text after it
					// gives the comma-separated formulas.
					String funcDef = definition.split(":")[0];
					String parmList = funcDef.substring(funcDef.indexOf("(")+1,funcDef.indexOf(")"));
					String[] defParameters = parmList.trim().split("\\s*,\\s*");					
					String[] functions = definition.split(":")[1].split(",");
					// Left-hand sides are collected before any rewriting, so a formula can also
					// refer to a variable defined later in the list.
					ArrayList variables = new ArrayList();
					for(int i=0; i<functions.length; i++)
					{
						variables.add(functions[i].split("=")[0].trim());
					}
					for(int i=0; i<functions.length; i++)
					{
						StringBuilder newFunction = new StringBuilder();
						int start = functions[i].indexOf('=');
						String left = functions[i].substring(0, start).trim();
						newFunction.append(left);
						newFunction.append(" = ");
						start = start + 1;					
						String partial = null;
						boolean found = false;
											
						// Scans the right-hand side one character at a time; a whole-word match
						// against a definition parameter or a formula variable is replaced and the
						// scan skips its length, otherwise the character is copied. A match may only
						// begin an identifier, so p is not taken from the end of ap.
						for(int j=start; j< functions[i].length(); j++)
						{
								found = false;
								partial = functions[i].substring(j, functions[i].length());
								// j-1 is never before the '=' sign. A letter, digit or underscore
								// there means j is inside an identifier, so no substitution is
								// tried.
								char before = functions[i].charAt(j-1);
								boolean inWord = Character.isLetterOrDigit(before) || before=='_';
								for(int k=0; !inWord && k<defParameters.length; k++)
								{
									if (isParam(defParameters[k], partial))
									{
										found = true;
										// Formal parameter k is replaced by the call's argument k,
										// so the two lists must be in the same order.
										newFunction.append(parameters[k]);
										// Adds the match length less one, because the loop's j++
										// supplies the last step.
										j=j+defParameters[k].length()-1;
										break;
									}								
								}
								if (!found)								
								{
									for(int k=0; !inWord && k<variables.size(); k++)
									{
										if (isParam(variables.get(k).toString(), partial))
										{
											found = true;
											// With formulas x = a*b, y = x+b and the call
											// (pr1,pr2) with id -1, the right side of y becomes
											// x-1+pr2.
											newFunction.append(variables.get(k) + compID);
											j=j+variables.get(k).toString().length()-1;
											break;
										}										
									}
								}

								if (!found)
								{
									newFunction.append(partial.charAt(0));
								}
										
						}
						// The first '=' separates the left side, which gets the id appended like
						// the variables on the right.
						String[] out = newFunction.toString().split("=");
						System.out.println(out[0].trim() + compID + " = " + out[1] + ";");
					}
										
					System.out.println("%------------------------------------------------");
				}
			}				
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
		
	//find complete matching parameter value not a partial match since it might just be a match of a portion of a component variable
	public Boolean isParam(String param, String formula)
	{
		// Returns true only when formula begins with param and the character right after it, if
		// any, is not a letter, digit or underscore. For example, isParam("a", "a*b") is true but
		// isParam("a", "ab*c") is false.
		if (formula.length() < param.length())
		{
			return false;
		}
		else if (formula.length() == param.length())
		{
			if (formula.startsWith(param)){
				return true;
			}
			else
				return false;
		}
		else
		{
			if(!Character.isLetterOrDigit(formula.charAt(param.length())) && !(formula.charAt(param.length())=='_')){
				if (formula.startsWith(param)){
					return true;
				}
				else
					return false;
			}
			else
				return false;
		}
	}
	
	//get component in question
	private String getComponent(String name, int paramCount)
	{
		String outLine= null;
		
		try {
			FileReader frRepo = new FileReader(repoFile);
			BufferedReader brRepo = new BufferedReader(frRepo);
			String def = "";
			StringBuilder line = new StringBuilder();
			String temp = null;
			while((temp= brRepo.readLine()) != null)
			{
				line.setLength(0);
				line.append(temp.trim());
				// A definition may span several lines. They are trimmed and joined until one ends
				// with a semicolon or the file ends.
				if (temp.trim().startsWith(name+"("))
				{
					while (!line.toString().endsWith(";"))
					{
						temp = brRepo.readLine();
						if (temp == null) break;
						line.append(temp.trim());
					}
					def = line.toString().substring(0,line.indexOf(":"));
					// Splitting the header on commas counts its parameters, so Copy_Branch(a,b)
					// gives two. Only a header with the requested count stops the search and
					// leaves its joined text in line.
					String[] split = def.split(",");
					if (split.length == paramCount)
						break;
				}						
			}				
			brRepo.close();
			frRepo.close();
			outLine = line.toString().trim();
			if (outLine.endsWith(";"))
			{
				outLine = outLine.substring(0, outLine.length()-1);		//get rid of trailing ;
			}		
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outLine;
	}
	
	
	
}
